// Stand-in for the COS SDK's com.tencent.cos.xml.transfer.COSXMLUploadTask (Tencent COS Android SDK
// not served here): copies the source file to <bucket>/<key> of the stand-in storage on a worker
// thread, once the credentials hold, reporting state, progress and the result from that thread. The
// thread starts from the main looper, so listeners set right after upload() see every event.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The real task can be paused, resumed and cancelled; this one has no such calls.
 */
public class COSXMLUploadTask {

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final CosXmlService service;
    private final String bucket;
    private final String cosPath;
    private final String srcPath;
    private volatile TransferState state = TransferState.WAITING;
    private volatile TransferStateListener stateListener;
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    void start() {
        // The worker starts only once the main looper runs this post, so a main looper must exist.
        // The real task uploads over the network instead.
        new Handler(Looper.getMainLooper()).post(() -> new Thread(this::run, "cos-upload").start());
    }

    private void run() {
        setState(TransferState.IN_PROGRESS);
        CosXmlRequest request = new CosXmlRequest();
        if (!service.getCredentialProvider().getCredentials().isValid()) {
            fail(request, null, new CosXmlServiceException("AccessDenied: the credentials are not valid now"));
            return;
        }
        File src = srcPath == null ? null : new File(srcPath);
        if (src == null || !src.isFile()) {
            fail(request, new CosXmlClientException("source file does not exist: " + srcPath), null);
            return;
        }
        File target = CosXmlService.getObjectFile(bucket, cosPath);
        target.getParentFile().mkdirs();
        long total = src.length();
        // Writes to a local file where the real task sends the data to the storage service;
        // progress comes once per 64 KB chunk.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (progressListener != null) {
                    progressListener.onProgress(done, total);
                }
            }
        } catch (IOException e) {
            fail(request, new CosXmlClientException(e.getMessage()), null);
            return;
        }
        setState(TransferState.COMPLETED);
        if (resultListener != null) {
            // The result is empty here, unlike the real one, which carries the uploaded object's
            // details.
            resultListener.onSuccess(request, new COSXMLUploadTaskResult());
        }
    }

    private void fail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        setState(TransferState.FAILED);
        if (resultListener != null) {
            resultListener.onFail(request, clientException, serviceException);
        }
    }

    private void setState(TransferState newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }

    public TransferState getTaskState() {
        return state;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }
}
