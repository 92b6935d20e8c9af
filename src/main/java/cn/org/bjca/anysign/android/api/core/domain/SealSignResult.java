/*
 * Sign result for seal signing and comments, adding the comment's index.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 印章签名、批注界面的结果；批注另带批注序号
 */
public class SealSignResult extends SignResult {
	public int commentIndex;
}
