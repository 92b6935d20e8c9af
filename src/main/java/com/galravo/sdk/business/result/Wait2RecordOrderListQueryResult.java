/*
 * Parses the pending-order response. For code 0, result is read as a single object and one
 * Wait2RecordOrder with six copied fields is appended. The list is created with the object and is
 * final, so for other codes it is empty and never null.
 */
package com.galravo.sdk.business.result;

import com.galravo.sdk.business.entity.Wait2RecordOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待进行录制的订单列表数据
 *
 */
public class Wait2RecordOrderListQueryResult extends BaseResult {

    /**
     * 返回的待录制订单列表
     */
    private final List<Wait2RecordOrder> wait2RecordOrderList = new ArrayList<>();

    @Override
    protected void parseBody() throws JSONException {

        if (code == 0) {
            // 0为成功
            JSONObject _json = json.getJSONObject("result");
            // Appends rather than replaces, so each successful parse adds exactly one entry.
            wait2RecordOrderList.add(new Wait2RecordOrder()
                    .setCreateTime(_json.getString("createTime"))
                    .setCustomerName(_json.getString("customerName"))
                    .setOrderId(_json.getString("orderId"))
                    .setOrderRecordId(_json.getLong("orderRecordId"))
                    .setPhoneNum(_json.getString("phoneNum"))
                    .setSerialNo(_json.getString("serialNo")));
        }

    }

    /**
     * Returns the live list, not a copy. The helper passes this same list to onSuccess.
     */
    public List<Wait2RecordOrder> getWait2RecordOrderList() {
        return wait2RecordOrderList;
    }
}
