/*
 * Blocking HTTP helpers built on HttpURLConnection, so they must run off the main thread, for
 * example on the shared thread pool. postJsonRequestWithVersion sends a UTF-8 JSON body with a
 * version header, and with the token from StTokenManager when one is saved, and returns the
 * response text. downloadFile streams a GET response into a file and reports whole-number
 * percentages. Both report failure as null or false rather than throwing, and both disconnect in
 * finally.
 */
package com.galravo.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.base.business.listener.IStProgressListener;
import com.galravo.base.business.token.StTokenManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Http请求工具：带接口版本号和token的JSON POST，以及带进度的文件下载
 */
public class StHttpUtils {

    /**
     * Applies to connecting and to each read separately, so a transfer fails after 15 s with no
     * data, not after 15 s in total.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Used only to look up the saved token.
     */
    private final Context mContext;

    public StHttpUtils(Context context) {
        mContext = context;
    }

    /**
     * POSTs the JSON body with the API version and the saved token as headers. Returns the
     * response text, or null when the request fails or the server answers other than 200.
     */
    public String postJsonRequestWithVersion(String url, String body, String version) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("version", version);
            // The token is read for each request, so a token saved or cleared between calls takes
            // effect on the next call without a new instance.
            String token = StTokenManager.getSdkToken(mContext);
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("token", token);
            }
            // The stream is closed before getResponseCode, so the whole body is sent before the
            // method waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200, even another 2xx such as 201 or 204, gives null, and the error
            // body is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    response.write(buffer, 0, read);
                }
                // The body is decoded as UTF-8, whatever charset the response declares.
                return response.toString("UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Downloads url into file, reporting the percentage whenever it grows. A failed download
     * leaves no file behind.
     */
    public boolean downloadFile(File file, String url, IStProgressListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // The request is a GET by default and is sent by getResponseCode. Any status but 200
            // returns false before the file is touched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length, and then every progress report is 0.
            long total = connection.getContentLengthLong();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                long done = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // For a 2,000,000-byte file read in full 4096-byte chunks, progress stays 0
                    // for four reads and becomes 1 after the fifth (20480 × 100 / 2000000 = 1).
                    // The multiplication is done in long, so large files do not overflow.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Reports only when the whole percentage changes, so the listener hears each
                    // value at most once. A null listener is allowed.
                    if (progress != lastProgress && null != listener) {
                        listener.onProgress(progress);
                    }
                    lastProgress = progress;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial file, so a later caller does not find a cut-off download at that
            // path.
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
