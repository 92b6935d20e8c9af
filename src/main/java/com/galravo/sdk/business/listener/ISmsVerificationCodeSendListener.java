package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * 短信验证码发送回调
 */
public interface ISmsVerificationCodeSendListener extends IStBaseListener {

    /**
     * 发送成功
     */
    void onSuccess();
}
