/*
 * Forwards to the digest DigestUtil, so the result is Base64 text of the SHA-1 digest.
 */
package cn.org.bjca.anysign.android.api.core.util.codec;

/**
 * 证据数据的摘要，同 util.digest.DigestUtil
 */
public class DigestUtil {

	public static String encode(byte[] data) {
		return cn.org.bjca.anysign.android.api.core.util.digest.DigestUtil.digest(data);
	}
}
