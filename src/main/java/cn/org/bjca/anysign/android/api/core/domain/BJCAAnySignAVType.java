/*
 * Single-value enum naming the photo capture mode of the video page.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 视频页面的采集方式
 */
public enum BJCAAnySignAVType {
	BJCAAnySign_AVType_PHOTO
}
