/*
 * Callback contract for the pending-order query. The helper calls onSuccess with the parsed list
 * for code 0 and onLoginTimeout for code 2909.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.sdk.business.entity.Wait2RecordOrder;

import java.util.List;

public interface IWait2RecordOrderListQueryListener extends IStBaseListener {

    /**
     * 登录超时
     */
    void onLoginTimeout();

    /**
     * 获取订单列表成功
     *
     * @param orderList 订单列表
     */
    void onSuccess(List<Wait2RecordOrder> orderList);
}
