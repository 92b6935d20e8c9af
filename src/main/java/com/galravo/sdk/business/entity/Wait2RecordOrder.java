/*
 * Plain holder for one order waiting to be recorded: customer name, order id, creation time, phone
 * number, serial number and a numeric record id. The *_STR constants give each field's name as a
 * string key, spelled exactly like the field, for code that reads or writes these values by key.
 * Setters return the instance for chaining and perform no checks.
 */
package com.galravo.sdk.business.entity;

/**
 * 待录制订单类
 */
public class Wait2RecordOrder {
    /**
     * Each key matches its field name character for character, so renaming a field without its key
     * breaks that correspondence.
     */
    public static final String ORDER_RECORD_ID_STR = "orderRecordId";
    public static final String CUSTOMER_NAME_STR = "customerName";
    public static final String ORDER_ID_STR = "orderId";
    public static final String CREATE_TIME_STR = "createTime";
    public static final String PHONE_NUM_STR = "phoneNum";
    public static final String SERIAL_NO_STR = "serialNo";

    /**
     * Primitive long, so an unset record id reads as 0; this matches the long orderRecordId taken
     * by the query helpers.
     */
    private long orderRecordId;
    private String customerName;
    private String orderId;
    /**
     * Creation time is kept as an unparsed String.
     */
    private String createTime;
    private String phoneNum;
    private String serialNo;

    public String getCreateTime() {
        return createTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getOrderRecordId() {
        return orderRecordId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public Wait2RecordOrder setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public Wait2RecordOrder setCustomerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    public Wait2RecordOrder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public Wait2RecordOrder setOrderRecordId(long orderRecordId) {
        this.orderRecordId = orderRecordId;
        return this;
    }

    public Wait2RecordOrder setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        return this;
    }

    public Wait2RecordOrder setSerialNo(String serialNo) {
        this.serialNo = serialNo;
        return this;
    }
}
