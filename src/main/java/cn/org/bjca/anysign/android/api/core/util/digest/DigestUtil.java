/*
 * Hashes evidence data with SHA-1 and encodes the 20-byte digest as 28 characters of single-line
 * Base64.
 */
package cn.org.bjca.anysign.android.api.core.util.digest;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 证据摘要：SHA-1，Base64 文字
 */
public class DigestUtil {

	public static String digest(byte[] data) {
		try {
			return Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(data), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide SHA-1, so this branch only turns a checked exception
			// into an unchecked one that callers need not handle.
			throw new IllegalStateException(e);
		}
	}
}
