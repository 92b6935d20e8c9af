/*
 * Login callback contract that adds a success callback carrying the returned token to the base
 * listener.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface ILoginListener extends IStBaseListener {

    /**
     * 登录成功
     *
     * @param token TOKEN内容
     */
    void onSuccess(String token);
}
