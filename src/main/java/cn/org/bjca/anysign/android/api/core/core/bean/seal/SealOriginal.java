/*
 * Wraps the original document bytes as Base64 text next to its name, ready for Gson output.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import android.util.Base64;

import com.google.gson.annotations.Expose;

/**
 * 印章签名的原文 PDF（Base64）与名称
 */
public class SealOriginal {
	@Expose
	public String data;
	@Expose
	public String name;

	public SealOriginal(byte[] content, String name) {
		// NO_WRAP keeps the Base64 text on one line, with no line breaks.
		this.data = Base64.encodeToString(content, Base64.NO_WRAP);
		this.name = name;
	}
}
