/*
 * Checks the network on the calling thread, then copies the list and downloads it on a pool
 * thread. Every listener call goes through post to the main thread, in the order it was made. The
 * listener is read when each post runs, not when it is queued.
 */
package com.galravo.base.business.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galravo.base.business.entity.DownloadFileInfo;
import com.galravo.base.business.listener.IStFileListDownloadListener;
import com.galravo.base.util.StHttpUtils;
import com.galravo.base.util.StNetUtil;
import com.galravo.base.util.StThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a list of files one after another on the thread pool. The listener hears, on the main
 * thread, onStart, then onProgress(n, total) before the n-th file, then onSuccess once all are
 * saved. The first file that fails stops the list: its partial file is deleted and onFailure is
 * called with 9004 (9001 when there is no network at all).
 */
public class StFileListDownloadHelper {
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
            // Nothing else is queued, and onStart is not sent in this case.
            post(() -> listener.onFailure(9001L, "\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5"));
            return;
        }
        // The copy keeps later changes to the caller's list out of a running download.
        List<DownloadFileInfo> list = new ArrayList<>(infos);
        post(() -> listener.onStart());
        // An empty list gives onStart, then onSuccess. With three files where the second fails:
        // onStart, onProgress(1,3), onProgress(2,3), onFailure(9004).
        StThreadPoolUtil.getInstance().execute(() -> {
            for (int i = 0; i < list.size(); i++) {
                final int cur = i + 1;
                post(() -> listener.onProgress(cur, list.size()));
                DownloadFileInfo info = list.get(i);
                // A new StHttpUtils is made for each file; a false result ends the loop, so later
                // files are never fetched.
                if (!new StHttpUtils(context).downloadFile(info.getFile(), info.getFileUrl(), null)) {
                    post(() -> listener.onFailure(9004L, "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25"));
                    return;
                }
            }
            post(() -> listener.onSuccess());
        });
    }

    private void post(Runnable runnable) {
        handler.post(() -> {
            // If the listener is null when this runs, the callback is dropped instead of failing.
            if (listener != null) {
                runnable.run();
            }
        });
    }
}
