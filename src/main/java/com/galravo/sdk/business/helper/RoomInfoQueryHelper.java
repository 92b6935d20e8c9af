/*
 * Looks up room details for an order record id on a pool thread and passes them to an
 * IRoomInfoQueryListener. queryRoomInfo checks the network, posts START and runs the request; a
 * null response becomes FAILURE and any other becomes COMPLETION, handled by onResult on the
 * handler's thread. On code 0 the listener receives five values from the result in a fixed order.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IRoomInfoQueryListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.RoomInfoQueryResult;

/**
 * 房间信息查询Helper
 */
public final class RoomInfoQueryHelper extends BaseHelper {
    private IRoomInfoQueryListener mRoomInfoQueryListener;

    private RoomInfoQueryHelper(final Context context) {
        super(context);
    }

    public static RoomInfoQueryHelper config(final Context context) {
        return new RoomInfoQueryHelper(context);
    }

    private void runQueryRoomInfo(final long orderRecordId) {
        ServiceImpl service = new ServiceImpl(context);
        // Blocking call on the pool thread; only the posted message returns to the handler.
        RoomInfoQueryResult result = service.queryRoomInfo(orderRecordId);
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public RoomInfoQueryHelper addListener(IRoomInfoQueryListener listener) {
        super.setListener(listener);
        mRoomInfoQueryListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult result) {
        if (null != mRoomInfoQueryListener) {
            RoomInfoQueryResult queryResult = (RoomInfoQueryResult) result;
            if (0L == queryResult.getCode()) {
                // Argument order must match the listener's onSuccess parameters: getRoomId,
                // getUniqueIdentifier, getUserSig, getPrivateMapKey, getRciId; swapping two values
                // of the same type would still compile but deliver the wrong data.
                mRoomInfoQueryListener.onSuccess(queryResult.getRoomId(), queryResult.getUniqueIdentifier(), queryResult.getUserSig(), queryResult.getPrivateMapKey(), queryResult.getRciId());
            } else {
                // Any non-zero code, including ones this class does not recognise, goes to
                // onFailure with the server's message.
                mRoomInfoQueryListener.onFailure(queryResult.getCode(), queryResult.getMsg());
            }
        }
    }

    public void queryRoomInfo(final long orderRecordId) {
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> runQueryRoomInfo(orderRecordId));
        }
    }
}
