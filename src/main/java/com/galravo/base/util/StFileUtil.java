/*
 * A singleton with two writers. Each opens its target fresh and truncates it, and reports success
 * as a boolean instead of throwing. try-with-resources closes the stream on both paths.
 */
package com.galravo.base.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StFileUtil {
    private static final StFileUtil INSTANCE = new StFileUtil();

    public static StFileUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Writes the text as UTF-8, replacing what the file held; false when it cannot be written.
     */
    public boolean writeJsonString2File(File file, String json) {
        // FileOutputStream truncates an existing file. A missing parent folder makes it throw, and
        // the method returns false.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the bitmap as PNG at the path; false when it cannot be written.
     */
    public boolean saveBitmap2File(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // The result is compress's own, so a failed encoding also gives false even though the
            // file was opened.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
