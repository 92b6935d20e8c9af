/*
 * Downloads a file from a URL to a local path on a pool thread and forwards progress and the
 * outcome to an IApkFileDownloadListener. download checks the network and that the path is not
 * empty, posts START, then runDownload hands the service a callback that posts each progress value
 * as a PROGRESS message. The boolean returned by the service becomes SUCCESS or FAILURE, and the
 * base handler dispatches these to onProgress, onSuccess or the base failure path.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IApkFileDownloadListener;

import java.io.File;

/**
 * APK下载
 */
public final class ApkFileDownloadHelper extends BaseHelper {
    private IApkFileDownloadListener mApkFileDownloadListener;

    private ApkFileDownloadHelper(final Context context) {
        super(context);
    }

    public static ApkFileDownloadHelper config(final Context context) {
        return new ApkFileDownloadHelper(context);
    }

    /**
     * Called from the download thread; the progress is boxed into the message and unboxed as an
     * Integer when the handler delivers it on its own thread.
     */
    private void postProgress(final int progress) {
        handler.obtainMessage(BaseHandler.PROGRESS, progress).sendToTarget();
    }

    private void runDownload(final String filePath, final String downloadServerUrl) {
        File file = new File(filePath);
        ServiceImpl service = new ServiceImpl(context);
        // Blocks until the service reports a result; the progress lambda may be invoked many times
        // before that.
        boolean downloaded = service.downloadApkFile(file, downloadServerUrl, progress -> postProgress(progress));
        if (downloaded) {
            handler.obtainMessage(BaseHandler.SUCCESS).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        }
    }

    public ApkFileDownloadHelper addListener(final IApkFileDownloadListener listener) {
        super.setListener(listener);
        mApkFileDownloadListener = listener;
        return this;
    }

    public void download(final String filePath, final String downloadServerUrl) {
        // An empty path with a listener set reports the file-path failure and skips the download;
        // with no listener both checks pass.
        if (checkNetwork() && checkFilePath(filePath)) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> runDownload(filePath, downloadServerUrl));
        }
    }

    @Override
    protected void onProgress(final int progress) {
        if (null != mApkFileDownloadListener) {
            mApkFileDownloadListener.onProgress(progress);
        }
    }

    @Override
    protected void onSuccess() {
        if (null != mApkFileDownloadListener) {
            mApkFileDownloadListener.onSuccess();
        }
    }
}
