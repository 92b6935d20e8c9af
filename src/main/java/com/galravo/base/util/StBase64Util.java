/*
 * Encodes a bitmap as Base64 text of its PNG bytes.
 */
package com.galravo.base.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class StBase64Util {
    /**
     * The bitmap as PNG in Base64 on one line, or null for a null bitmap.
     */
    public static String bitmap2Base64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The stream is in memory, so it
        // needs no closing.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP leaves out the line breaks that the default flags add every 76 characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
