package com.galravo.base.business.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galravo.base.business.entity.DownloadFileInfo;
import com.galravo.base.business.listener.IStFileListDownloadListener;
import com.galravo.base.util.StNetUtil;
import com.galravo.base.util.StThreadPoolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a list of files one after another on the thread pool. The listener hears, on the main
 * thread, onStart, then onProgress(n, total) before the n-th file, then onSuccess once all are
 * saved. The first file that fails stops the list: its partial file is deleted and onFailure is
 * called with 9004 (9001 when there is no network at all).
 */
public class StFileListDownloadHelper {
    private static final int TIMEOUT = 30 * 1000;

    private final Context context;
    private final Handler handler;
    private IStFileListDownloadListener listener;

    private StFileListDownloadHelper(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    public static StFileListDownloadHelper config(Context context) {
        return new StFileListDownloadHelper(context);
    }

    public StFileListDownloadHelper addListener(IStFileListDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void download(List<DownloadFileInfo> infos) {
        if (!StNetUtil.isNetworkAvailable(context)) {
            post(() -> listener.onFailure(9001L, "\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5"));
            return;
        }
        List<DownloadFileInfo> list = new ArrayList<>(infos);
        post(() -> listener.onStart());
        StThreadPoolUtil.getInstance().execute(() -> {
            for (int i = 0; i < list.size(); i++) {
                final int cur = i + 1;
                post(() -> listener.onProgress(cur, list.size()));
                DownloadFileInfo info = list.get(i);
                if (!downloadFile(info.getFile(), info.getFileUrl())) {
                    post(() -> listener.onFailure(9004L, "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25"));
                    return;
                }
            }
            post(() -> listener.onSuccess());
        });
    }

    private void post(Runnable runnable) {
        handler.post(() -> {
            if (listener != null) {
                runnable.run();
            }
        });
    }

    private static boolean downloadFile(File file, String fileUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
