/*
 * Stand-in for the signing SDK's bundled EncryptEngine (com.bjca.xinshoushu.utils), which no
 * registry serves. Same calls; the work is done by the JDK's AES: the key bytes are hashed with
 * SHA-256 to an AES-128 key, and the output is a random 16-byte IV followed by the CBC cipher text.
 */
package com.bjca.xinshoushu.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptEngine {

    private static final int IV_LENGTH = 16;

    public static byte[] bjcaEncrypt(byte[] data, byte[] key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return out;
    }

    public static byte[] bjcaDecrypt(byte[] data, byte[] key) throws Exception {
        byte[] iv = Arrays.copyOf(data, IV_LENGTH);
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
