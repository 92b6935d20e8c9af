/*
 * Fixed version and hash-algorithm names that are written into seal-signature evidence.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 印章签名证据的版本与摘要算法
 */
public class Constants {
	public static final String SealSign_Point_version = "1.0";
	public static final String SealSign_Default_Point_HashAlg_SHA1 = "SHA1";
	public static final String SealSign_Default_Point_HashAlg_SM3 = "SM3";
}
