/*
 * Gson wrapper that places BioFeature under the CertOID key of the plain signature data.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * 签名证据：手写轨迹与生物特征
 */
public class CertOID {
	@Expose
	public BioFeature BioFeature;
}
