/*
 * One evidence entry; the constructor takes its four values in field order, and Gson writes them
 * under these exact field names.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * 一条证据：序号、内容（摘要或文件）、类型和格式
 */
public class HashEvidenceObj {
	@Expose
	public int index;
	@Expose
	public String Hash;
	@Expose
	public String BioType;
	@Expose
	public String Format;

	public HashEvidenceObj(int index, String hash, String bioType, String format) {
		this.index = index;
		this.Hash = hash;
		this.BioType = bioType;
		this.Format = format;
	}
}
