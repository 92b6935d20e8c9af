/*
 * Top-level holder whose single exposed field carries the seal evidence built by SealCertOID.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import com.google.gson.annotations.Expose;

/**
 * 印章签名的明文证据数据
 */
public class SealPlainData {
	@Expose
	public SealCertOID CertOID;
}
