/*
 * Sends a phone number and verification code to the login service on a pool thread and reports a
 * token or a failure to an ILoginListener. Use config, then addListener, then login; login checks
 * the network, posts START and runs runLogin, which posts FAILURE for a null response or
 * COMPLETION with the LoginResult. onResult then runs on the handler's thread and picks the
 * callback by result code.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.ILoginListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.LoginResult;

/**
 * 登录Helper
 */
public final class LoginHelper extends BaseHelper {
    private ILoginListener mLoginListener;

    private LoginHelper(final Context context) {
        super(context);
    }

    public static LoginHelper config(final Context context) {
        return new LoginHelper(context);
    }

    private void runLogin(final String phoneNum, final String validCode) {
        // Blocking service call made on the pool thread.
        LoginResult result = new ServiceImpl(context).login(phoneNum, validCode);
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public LoginHelper addListener(final ILoginListener listener) {
        super.setListener(listener);
        mLoginListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult result) {
        if (null != mLoginListener) {
            LoginResult loginResult = (LoginResult) result;
            // Code 0 passes the token to onSuccess; any other code, for example 5 with message m,
            // becomes onFailure(5, m).
            if (0L == loginResult.getCode()) {
                mLoginListener.onSuccess(loginResult.getToken());
            } else {
                mLoginListener.onFailure(loginResult.getCode(), loginResult.getMsg());
            }
        }
    }

    public void login(final String phoneNum, final String validCode) {
        // Without a network and with a listener, the failure is reported immediately and no START
        // is posted.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> runLogin(phoneNum, validCode));
        }
    }
}
