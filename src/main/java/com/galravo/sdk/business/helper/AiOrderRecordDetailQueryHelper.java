/*
 * Fetches details of one AI order record off the calling thread and reports the outcome to an
 * IAiOrderRecordDetailQueryListener on the handler's thread. A caller builds it with config,
 * registers a listener with addListener, then calls queryAiOrderRecordDetail, which checks the
 * network, posts START and runs the service request on the shared thread pool. The worker posts
 * FAILURE for a null response or COMPLETION with the result, and BaseHelper's handler routes
 * COMPLETION back to onResult here.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IAiOrderRecordDetailQueryListener;
import com.galravo.sdk.business.result.AiOrderRecordDetailQueryResult;
import com.galravo.sdk.business.result.BaseResult;

/**
 * Ai子订单详情查询Helper
 */
public final class AiOrderRecordDetailQueryHelper extends BaseHelper {
    /**
     * Typed copy of the listener given to addListener, so onResult can call its specific
     * callbacks; the same object is also stored in the base class for start and network failures.
     */
    private IAiOrderRecordDetailQueryListener mAiOrderRecordDetailQueryListener;

    private AiOrderRecordDetailQueryHelper(final Context context) {
        super(context);
    }

    /**
     * Each call creates a new helper with its own handler and no listener.
     */
    public static AiOrderRecordDetailQueryHelper config(final Context context) {
        return new AiOrderRecordDetailQueryHelper(context);
    }

    /**
     * Runs on a pool thread; the service call blocks here and only the posted message crosses back
     * to the handler's thread.
     */
    private void runQueryAiOrderRecordDetail(final long orderRecordId, final long recordingBeginTime) {
        AiOrderRecordDetailQueryResult result = new ServiceImpl(context).queryAiOrderRecordDetail(orderRecordId, recordingBeginTime);
        if (null == result) {
            // A null result is reported as FAILURE, which the base class turns into one of its two
            // network failure codes.
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public AiOrderRecordDetailQueryHelper addListener(final IAiOrderRecordDetailQueryListener listener) {
        super.setListener(listener);
        mAiOrderRecordDetailQueryListener = listener;
        return this;
    }

    @Override
    protected void onResult(final BaseResult result) {
        if (null != mAiOrderRecordDetailQueryListener) {
            AiOrderRecordDetailQueryResult aiOrderRecordDetailQueryResult = (AiOrderRecordDetailQueryResult) result;
            // Code 0 delivers the video payload, code 2909 goes to onLoginTimeout, and any other
            // code is passed with its message to onFailure; for example a result with code 5 and
            // message m calls onFailure(5, m).
            if (0L == aiOrderRecordDetailQueryResult.getCode()) {
                mAiOrderRecordDetailQueryListener.onSuccess(aiOrderRecordDetailQueryResult.getVideo());
            } else if (2909L == aiOrderRecordDetailQueryResult.getCode()) {
                mAiOrderRecordDetailQueryListener.onLoginTimeout();
            } else {
                mAiOrderRecordDetailQueryListener.onFailure(aiOrderRecordDetailQueryResult.getCode(), aiOrderRecordDetailQueryResult.getMsg());
            }
        }
    }

    public void queryAiOrderRecordDetail(final long orderRecordId, final long recordingBeginTime) {
        // With a listener set and no network, checkNetwork has already reported the failure and
        // nothing is posted; with no listener the request runs regardless.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                runQueryAiOrderRecordDetail(orderRecordId, recordingBeginTime);
            });
        }
    }
}
