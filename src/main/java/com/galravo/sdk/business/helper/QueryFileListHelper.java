/*
 * Fetches the list of remote files for an order record id on a pool thread and delivers it to an
 * IQueryFileListListener. queryFileList checks the network, posts START and runs runQueryFileList,
 * which posts FAILURE for a null response or COMPLETION with the result; onResult then runs on the
 * handler's thread. Code 0 yields the list from getPdfFileInfoList, and any other code yields
 * onFailure with the server's code and message.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IQueryFileListListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.RemoteFileListQueryResult;

/**
 * 远程文件数据请求Helper
 */
public final class QueryFileListHelper extends BaseHelper {
    private IQueryFileListListener mQueryFileListListener;

    private QueryFileListHelper(final Context context) {
        super(context);
    }

    public static QueryFileListHelper config(final Context context) {
        return new QueryFileListHelper(context);
    }

    private void runQueryFileList(final long orderRecordId) {
        ServiceImpl service = new ServiceImpl(context);
        // Blocking request; a null return is reported as a network failure, not as an empty list.
        RemoteFileListQueryResult result = service.queryFileList(orderRecordId);
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public QueryFileListHelper addListener(IQueryFileListListener listener) {
        super.setListener(listener);
        mQueryFileListListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult result) {
        if (null != mQueryFileListListener) {
            // The cast holds because runQueryFileList is the only place in this class that posts
            // COMPLETION.
            RemoteFileListQueryResult queryResult = (RemoteFileListQueryResult) result;
            if (0L == queryResult.getCode()) {
                mQueryFileListListener.onSuccess(queryResult.getPdfFileInfoList());
            } else {
                mQueryFileListListener.onFailure(queryResult.getCode(), queryResult.getMsg());
            }
        }
    }

    public void queryFileList(final long orderRecordId) {
        // No START is posted when the network check fails with a listener set.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> runQueryFileList(orderRecordId));
        }
    }
}
