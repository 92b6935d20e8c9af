/*
 * Asks the service to send an SMS verification code to a phone number for a given busCode and
 * reports the outcome to an ISmsVerificationCodeSendListener. sendSmsVerificationCode checks the
 * network, posts START and runs the request on a pool thread; a null response becomes FAILURE and
 * any other becomes COMPLETION. onResult runs on the handler's thread and calls onSuccess with no
 * data for code 0, or onFailure with the server's code and message otherwise.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.ISmsVerificationCodeSendListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.SmsVerificationCodeSendResult;

/**
 * 短信验证码发送Helper
 */
public final class SmsVerificationCodeSendHelper extends BaseHelper {
    private ISmsVerificationCodeSendListener mSmsVerificationCodeSendListener;

    private SmsVerificationCodeSendHelper(final Context context) {
        super(context);
    }

    /**
     * BaseHelper creates its Handler here, so this must be called on a thread with a looper.
     */
    public static SmsVerificationCodeSendHelper config(final Context context) {
        return new SmsVerificationCodeSendHelper(context);
    }

    private void runSendSmsVerificationCode(final String phoneNum, final int busCode) {
        ServiceImpl service = new ServiceImpl(context);
        // busCode is passed to the service unchanged and is interpreted there.
        SmsVerificationCodeSendResult result = service.sendSmsVerificationCode(phoneNum, busCode);
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public SmsVerificationCodeSendHelper addListener(ISmsVerificationCodeSendListener listener) {
        super.setListener(listener);
        mSmsVerificationCodeSendListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult result) {
        if (null != mSmsVerificationCodeSendListener) {
            SmsVerificationCodeSendResult sendResult = (SmsVerificationCodeSendResult) result;
            if (0L == sendResult.getCode()) {
                // Success carries no payload; the listener learns only that code 0 came back.
                mSmsVerificationCodeSendListener.onSuccess();
            } else {
                mSmsVerificationCodeSendListener.onFailure(sendResult.getCode(), sendResult.getMsg());
            }
        }
    }

    public void sendSmsVerificationCode(final String phoneNum, final int busCode) {
        // With a listener set and no network, the failure is reported at once and no request is
        // started.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> runSendSmsVerificationCode(phoneNum, busCode));
        }
    }
}
