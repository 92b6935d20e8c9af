/*
 * Public mutable fields carry one result: index, result code, type, bitmap, point data, evidence
 * photo bytes and video text.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

/**
 * 签名或批注界面的结果
 */
public class SignResult {
	public int signIndex;
	public int resultCode;
	public SignatureType signType;
	public Bitmap signature;
	public String pointStack;
	public byte[] eviPic;
	public String eviVideo;
}
