package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.base.constant.Video;

/**
 * 订单阶段流内容查询回调
 */
public interface IAiOrderRecordDetailQueryListener extends IStBaseListener {

    /**
     * 登录超时
     */
    void onLoginTimeout();

    /**
     * 查询成功
     *
     * @param video 视频阶段流
     */
    void onSuccess(Video video);
}
