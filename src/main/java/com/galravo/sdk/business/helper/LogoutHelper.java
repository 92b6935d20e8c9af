/*
 * Calls the logout service on a pool thread and posts FAILURE or COMPLETION back to the base
 * handler. It has no addListener, so the base listener stays null unless set through setListener,
 * and onResult is empty, so a completed logout produces no callback. With no listener,
 * checkNetwork always passes and the notify methods do nothing.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.LogoutResult;

/**
 * 退出登录Helper
 */
public final class LogoutHelper extends BaseHelper {

    private LogoutHelper(Context context) {
        super(context);
    }

    public static LogoutHelper config(Context context) {
        return new LogoutHelper(context);
    }

    private void runLogout() {
        ServiceImpl service = new ServiceImpl(context);
        LogoutResult result = service.logout();
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public void logout() {
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            // The method reference runs runLogout on a pool thread.
            StThreadPoolUtil.getInstance().execute(this::runLogout);
        }
    }

    @Override
    protected void onResult(BaseResult result) { }
}
