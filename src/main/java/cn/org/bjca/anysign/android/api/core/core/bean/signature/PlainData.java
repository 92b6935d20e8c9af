/*
 * Top-level holder whose single exposed field carries the signature evidence tree that starts at
 * CertOID.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * 签名的明文证据数据
 */
public class PlainData {
	@Expose
	public CertOID CertOID;
}
