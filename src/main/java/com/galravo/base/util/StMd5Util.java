/*
 * Hashes a file's contents with MD5 in 8 KB chunks, so a large file is never held in memory whole.
 * It returns lower-case hex, or null on failure.
 */
package com.galravo.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StMd5Util {
    /**
     * The file's MD5 as 32 lower-case hex digits, or null when it cannot be read.
     */
    public static String getFileMd5(File file) {
        // A null file, a folder or a missing path gives null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns a negative byte into 0 to 255, so -1 prints as ff. %02x
                // pads to two digits, so 10 prints as 0a, and the 16 digest bytes always give 32
                // characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
