/*
 * Enum of the three comment input box styles.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 批注输入框类型
 */
public enum CommentInputType {
	Normal, Scrollable, WhiteBoard
}
