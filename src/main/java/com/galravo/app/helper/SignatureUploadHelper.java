/*
 * Uploads an order's signature image, and optionally a signature text file, to COS.
 * uploadNewSignature checks the network, then queryCosSts uses QueryCosUploadInfoHelper to fetch
 * the bucket, session credentials and signature base URLs. On success it rebuilds the COS client,
 * builds object keys from the first base URL, and uploads the image and then the text file. Each
 * outcome is posted to this helper's handler, either as COMPLETION with an
 * AiXinSignatureUploadResult coded 0 for success or 2909 for login timeout, or as FAILURE.
 * onResult maps those codes to the listener. cosXmlService and transferManager are set only inside
 * a successful query, before either upload method runs.
 */
package com.galravo.app.helper;

import android.content.Context;

import com.galravo.app.listener.IQueryCosUploadInfoListener;
import com.galravo.app.listener.ISignatureUploadListener;
import com.galravo.app.result.AiXinSignatureUploadResult;
import com.galravo.base.log.CLog;
import com.galravo.sdk.business.helper.BaseHelper;
import com.galravo.sdk.business.result.BaseResult;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;

import java.util.List;

/**
 * @Desc 腾讯云上传签名
 */
public final class SignatureUploadHelper extends BaseHelper {

    private ISignatureUploadListener mSignatureUploadListener;

    /**
     * Replaced on each successful query, because the factory is called with isRebuild set to true.
     */
    private CosXmlService cosXmlService;

    /**
     * Both upload methods share this manager, so the text upload uses the client built for the
     * image upload that preceded it.
     */
    private TransferManager transferManager;


    private SignatureUploadHelper(Context context) {
        super(context);
    }

    public static SignatureUploadHelper config(Context context) {
        return new SignatureUploadHelper(context);
    }

    /**
     * 初始化cos
     *
     * @param tmpSecretId  tmpSecretId
     * @param tmpSecretKey tmpSecretKey
     */
    private void initCosService(String tmpSecretId, String tmpSecretKey, String sessionToken, long expiredTime, long startTime) {
        //初始化 CosXmlService
        cosXmlService = CosServiceFactory.getCosXmlService(context, tmpSecretId, tmpSecretKey, sessionToken, expiredTime, startTime, true);
        // Uses the SDK's default transfer settings.
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);
    }


    /**
     * 重新上传签名流程
     * 1.查询COS信息
     * 2.初始化COS
     * 3.调用腾讯云上传签名图片，按需再上传签名文本
     */
    private void queryCosSts(String orderId, String signatureName, String imagePath, String signedData, boolean hasTxtFile, String fileTxtName, String fileTxtPath) {
        // The inner helper reports through its own handler; the callbacks below translate each
        // outcome into a message on this helper's handler.
        QueryCosUploadInfoHelper
                .config(this.context)
                .addListener(new IQueryCosUploadInfoListener() {
                    // The inner query's START produces nothing here, so this helper's listener
                    // gets no extra start event from the query step.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(long error, String msg) {
                        // Query failures all become FAILURE; the error code and msg are not
                        // passed on.
                        handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                    }

                    @Override
                    public void onLoginTimeout() {
                        // The timeout is sent as COMPLETION with code 2909, not as FAILURE, so
                        // onResult can route it to onLoginTimeout.
                        AiXinSignatureUploadResult baseResult = new AiXinSignatureUploadResult();
                        baseResult.setCode(2909);
                        handler.obtainMessage(BaseHandler.COMPLETION, baseResult).sendToTarget();
                    }

                    @Override
                    public void onSuccess(String bucketName, String tmpSecretId, String tmpSecretKey, String sessionToken, long expiredTime, long startTime, String[] videoUrls, List<String> signatureBaseUrls) {
                        //初始化cos
                        if (signatureBaseUrls != null && signatureBaseUrls.size() > 0) {
                            // Initialisation comes before the key building and the upload because
                            // upLoadSignature reads transferManager.
                            initCosService(tmpSecretId, tmpSecretKey, sessionToken, expiredTime, startTime);
                            // Only the first base URL is used. For example, base "x/y" and name
                            // "sig.png" give the key "x/y/sig.png".
                            String imageCosXmlUrl = signatureBaseUrls.get(0) + "/" + signatureName;
                            // This key is built even when hasTxtFile is false, but it is used only
                            // when a text file is uploaded.
                            String signatureTxtCosXmlUrl = signatureBaseUrls.get(0) + "/" + fileTxtName;
                            //执行上传
                            upLoadSignature(bucketName, imageCosXmlUrl, imagePath, signedData, hasTxtFile, signatureTxtCosXmlUrl, fileTxtPath);
                        } else {
                            // A null or empty URL list leads to FAILURE without building a client
                            // or starting any upload.
                            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                        }
                    }

                })
                .queryCosUploadInfo(orderId);
    }

    /**
     * Passes a null upload id, so each call starts a new upload instead of continuing an earlier
     * one.
     */
    private void upLoadSignature(String bucketName, String imageCosXmlUrl, String imagePath, String signedData, boolean hasTxtFile, String signatureTxtCosXmlUrl, String fileTxtPath) {
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucketName, imageCosXmlUrl, imagePath, null);
        cosxmlUploadTask.setTransferStateListener(state -> {
            // State changes are only logged; they do not affect the messages sent.
            CLog.e("当前上传状态为" + state.toString());
        });
        //设置上传进度监听
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // The completed fraction as a whole percentage, rounded down; for example, 512 of
                // 2048 bytes gives 25.
                long progress = complete * 100 / target;
            }
        });
        //设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // With hasTxtFile, the text file goes up only after the image succeeds, and success is
                // reported only once both are done.
                if (hasTxtFile) {
                    // The text upload starts from inside the image's success callback, so the two
                    // uploads never run at the same time.
                    upLoadSignatureTxt(bucketName, signatureTxtCosXmlUrl, fileTxtPath);
                } else {
                    AiXinSignatureUploadResult baseResult = new AiXinSignatureUploadResult();
                    baseResult.setCode(0);
                    handler.obtainMessage(BaseHandler.COMPLETION, baseResult).sendToTarget();
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {

                // A failure callback for a paused task sends nothing; in every other state it
                // becomes FAILURE.
                if (cosxmlUploadTask.getTaskState() != TransferState.PAUSED) {
                    handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                }
            }
        });
    }

    /**
     * Same flow as the image upload; when hasTxtFile is set, this success is the single success
     * message sent.
     */
    private void upLoadSignatureTxt(String bucketName, String signatureTxtCosXmlUrl, String fileTxtPath) {
        // Uploads to the same bucket with a key that shares the image's base URL.
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucketName, signatureTxtCosXmlUrl, fileTxtPath, null);
        cosxmlUploadTask.setTransferStateListener(state -> {
            CLog.e("当前上传状态为" + state.toString());
        });
        //设置上传进度监听
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                long progress = complete * 100 / target;
            }
        });
        //设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // Code 0 sends onResult to the listener's onSuccess.
                AiXinSignatureUploadResult baseResult = new AiXinSignatureUploadResult();
                baseResult.setCode(0);

                handler.obtainMessage(BaseHandler.COMPLETION, baseResult).sendToTarget();
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                if (cosxmlUploadTask.getTaskState() != TransferState.PAUSED) {
                    handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                }
            }

        });
    }


    /**
     * Keeps a typed reference next to the base-class registration, because onResult calls the
     * signature-specific callbacks.
     */
    public SignatureUploadHelper addListener(ISignatureUploadListener listener) {
        super.setListener(listener);
        mSignatureUploadListener = listener;
        return this;
    }

    /**
     * 将上传结果分发给监听器
     *
     * @param result
     */
    @Override
    protected void onResult(BaseResult result) {
        // With no listener added, results are dropped here.
        if (mSignatureUploadListener == null) return;
        // Only AiXinSignatureUploadResult instances are sent as COMPLETION in this class, so the
        // cast matches what is posted.
        AiXinSignatureUploadResult data = (AiXinSignatureUploadResult) result;
        if (0 == data.getCode()) {
            mSignatureUploadListener.onSuccess();
        } else if (2909 == data.getCode()) {
            mSignatureUploadListener.onLoginTimeout();
        } else {
            mSignatureUploadListener.onFailure(data.getCode(), data.getMsg());
        }
    }

    /**
     * 查询cos信息并上传签名
     */
    public void uploadNewSignature(String orderId, String signatureName, String imagePath, long orderRecordId, int offlineSignatureType, String encodedImage, String signedData, boolean hasTxtFile, String fileTxtName, String fileTxtPath) {
        // Without a network nothing is queried or posted from this class.
        if (!checkNetwork()) return;
        // Only the order id, file names, paths, signedData and the text flag are forwarded; the
        // query fetches everything else needed for the upload.
        queryCosSts(orderId, signatureName, imagePath, signedData, hasTxtFile, fileTxtName, fileTxtPath);
    }


}
