package com.galravo.app.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * 类描述：SignatureUpload接口回调
 */

public interface ISignatureUploadListener extends IStBaseListener {

    /**
     * 登录超时
     */
    void onLoginTimeout();

    /**
     * 上传成功
     */
    void onSuccess();
}
