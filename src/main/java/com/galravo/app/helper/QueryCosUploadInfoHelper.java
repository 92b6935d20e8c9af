/*
 * Fetches the COS upload details for an order off the main thread and hands them to a listener.
 * queryCosUploadInfo posts START, then runs the service call on a pool thread, which posts either
 * FAILURE or COMPLETION carrying the result. onResult picks the callback by result code: 0 gives
 * onSuccess with the bucket, temporary credentials, session token, times and URL lists; 2909 gives
 * onLoginTimeout; any other code gives onFailure with code and msg. A listener must be added
 * before querying, otherwise onResult returns without notifying anyone.
 */
package com.galravo.app.helper;

import android.content.Context;

import com.galravo.app.listener.IQueryCosUploadInfoListener;
import com.galravo.app.result.QueryCosUploadInfoResult;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.helper.BaseHelper;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.result.BaseResult;

/**
 * @Desc 查询腾讯云 COS 上传信息
 */
public class QueryCosUploadInfoHelper extends BaseHelper {

    private IQueryCosUploadInfoListener mIQueryCosUploadInfoListener;

    /**
     * The constructor is private, so instances come only from config, one per query chain.
     */
    private QueryCosUploadInfoHelper(Context context) {
        super(context);
    }

    public static QueryCosUploadInfoHelper config(Context context) {
        return new QueryCosUploadInfoHelper(context);
    }

    /**
     * Runs on a pool thread. A null result becomes FAILURE with no payload; otherwise the result
     * travels in COMPLETION.
     */
    private void runQueryCosUploadInfo(String orderId) {
        QueryCosUploadInfoResult result = new ServiceImpl(context).queryCosUploadInfo(orderId);
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler
                    .obtainMessage(BaseHandler.COMPLETION, result)
                    .sendToTarget();
        }
    }

    /**
     * Registers the listener with the base class and also keeps a typed reference, because
     * onResult needs the COS-specific onSuccess signature.
     */
    public QueryCosUploadInfoHelper addListener(IQueryCosUploadInfoListener listener) {
        super.setListener(listener);
        mIQueryCosUploadInfoListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mIQueryCosUploadInfoListener == null) return;
        // Assumes any result reaching this method is a QueryCosUploadInfoResult; another type
        // would throw ClassCastException.
        QueryCosUploadInfoResult data = (QueryCosUploadInfoResult) result;
        if (0 == data.getCode()) {
            mIQueryCosUploadInfoListener.onSuccess(data.getBucketName(), data.getTmpSecretId(), data.getTmpSecretKey(), data.getSessionToken(), data.getExpiredTime(), data.getStartTime(), data.getVideoUrls(), data.getSignatureBaseUrls());
        } else if (2909 == data.getCode()) {
            mIQueryCosUploadInfoListener.onLoginTimeout();
        } else {
            mIQueryCosUploadInfoListener.onFailure(data.getCode(), data.getMsg());
        }
    }

    public void queryCosUploadInfo(String orderId) {
        // Without a network the method returns before START is posted or the pool task is queued.
        if(!checkNetwork()) return;
        // Queued before the pool task starts, so the start message always comes before FAILURE
        // or COMPLETION.
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> runQueryCosUploadInfo(orderId));
    }


}
