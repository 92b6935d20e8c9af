/*
 * Forwards to the digest DigestUtil and returns Base64 text of the data's SHA-1 digest.
 */
package cn.org.bjca.anysign.android.api.core.support.crypto;

/**
 * 证据数据的摘要，同 util.digest.DigestUtil
 */
public class DigestUtil {

	public static String hash(byte[] data) {
		return cn.org.bjca.anysign.android.api.core.util.digest.DigestUtil.digest(data);
	}
}
