package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * 房间信息查询回调
 */
public interface IRoomInfoQueryListener extends IStBaseListener {

    /**
     * 登录超时
     */
    void onLoginTimeout();

    /**
     * 查询成功
     *
     * @param roomId        房间号
     * @param userId        用户ID
     * @param userSig       用户签名
     * @param privateMapKey 房间权限
     * @param rciId         录制ID
     */
    void onSuccess(String roomId, String userId, String userSig, String privateMapKey, int rciId);
}
