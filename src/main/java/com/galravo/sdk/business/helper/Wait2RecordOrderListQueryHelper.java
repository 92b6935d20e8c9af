/*
 * Runs the pending-order query off the main thread and reports the outcome to a listener. A caller
 * builds a helper with config, registers a listener with addListener, then calls
 * queryWait2RecordOrderList. That call posts START to the inherited handler and hands
 * fetchOrderList to the shared thread pool, which posts FAILURE or COMPLETION back to the handler.
 * onResult then maps the result code to one of the listener's callbacks.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IWait2RecordOrderListQueryListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.Wait2RecordOrderListQueryResult;

public final class Wait2RecordOrderListQueryHelper extends BaseHelper {
    /**
     * Typed copy of the listener that is also given to the base class. onResult reads it, so it
     * must be set before the query for any callback to fire.
     */
    private IWait2RecordOrderListQueryListener mWait2RecordOrderListQueryListener;

    private Wait2RecordOrderListQueryHelper(Context context) {
        super(context);
    }

    public static Wait2RecordOrderListQueryHelper config(Context context) {
        return new Wait2RecordOrderListQueryHelper(context);
    }

    /**
     * Runs on a pool thread. A null from the service is posted as FAILURE; any other result is
     * posted as COMPLETION with the result attached.
     */
    private void fetchOrderList() {
        Wait2RecordOrderListQueryResult result = new ServiceImpl(context).queryWait2RecordOrderList();
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public Wait2RecordOrderListQueryHelper addListener(IWait2RecordOrderListQueryListener listener) {
        super.setListener(listener);
        this.mWait2RecordOrderListQueryListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult result) {
        // With no listener the result is dropped. The cast assumes the result came from
        // fetchOrderList, since any other BaseResult subtype throws ClassCastException. Code 0
        // goes to onSuccess, 2909 to onLoginTimeout, and any other code to onFailure with the code
        // and message.
        if (null != mWait2RecordOrderListQueryListener) {
            Wait2RecordOrderListQueryResult queryResult = (Wait2RecordOrderListQueryResult) result;
            if (queryResult.getCode() == 0) {
                mWait2RecordOrderListQueryListener.onSuccess(queryResult.getWait2RecordOrderList());
                return;
            }
            if (2909 == queryResult.getCode()) {
                mWait2RecordOrderListQueryListener.onLoginTimeout();
                return;
            }
            mWait2RecordOrderListQueryListener.onFailure(queryResult.getCode(), queryResult.getMsg());
        }
    }

    public void queryWait2RecordOrderList() {
        // When checkNetwork returns false, nothing is posted or submitted here.
        if (checkNetwork()) {
            // START is queued before the worker is submitted, so it reaches the handler ahead
            // of the result message.
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(this::fetchOrderList);
        }
    }
}
