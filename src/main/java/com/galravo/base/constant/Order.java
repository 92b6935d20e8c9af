/*
 * Holds one order's data as a bean whose setters return this, and converts it to and from a flat
 * JSON object keyed by the string constants below. json2Order parses the text and feeds each key
 * into the chained setters. order2Json reads the getters back into a JSONObject and returns its
 * text. The is* helpers turn int codes into booleans, and the order owns a list of Video records
 * from which getLatestVideo picks the one with the highest index. Both converters log and return
 * null when the JSON library throws JSONException.
 */
package com.galravo.base.constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 订单信息类
 */
public class Order implements Serializable {
    private String customerName;
    private String contNo;
    private String edorUniqueCode;
    private String productName;
    private String orderId;
    private String createTime;
    private long orderRecordId;
    private int orderNoType;
    private boolean supportRemote;
    /**
     * 1 means open, per isOrgHesitateOpen; json2Order falls back to 1 when the key is absent, so a
     * missing status counts as open.
     */
    private int orgHesitateStatus;
    private int signWay;
    private int businessType;
    private String signPlace;
    private int orderType;
    /**
     * Kept as an int code under the key samePerson; order2Json writes the boolean from
     * isSamePerson back as 1 or 0.
     */
    private int isSamePerson;
    private String selfNo;
    /**
     * Filled from the positioning key rather than a key named after the field; its is-prefixed
     * getter returns the raw int.
     */
    private int openAddressWatermark;
    private String range;
    private String shareFlag;
    /**
     * Code where 2 turns isCheckAddress off; any other value keeps address checking on, including
     * the 0 that json2Order uses when the key is missing.
     */
    private int area;
    /**
     * This field and the next are read from applicantRemoteFlag and manyInsuresFlag and written
     * back under the same keys; their is-prefixed getters return the raw ints.
     */
    private int isApplicantRemoteSupported;
    private int isSingleInsuredPerson;
    private int systemType;
    private String policyNo;

    /**
     * order2Json writes versionCode under this key, but json2Order never reads it, so the value
     * does not survive a JSON round trip.
     */
    public static final String VERSION_CODE = "versionCode";
    public static final String ORDER_ID_STR = "orderId";
    public static final String CUSTOMER_NAME_STR = "customerName";
    public static final String CONT_NO_STR = "contNo";
    public static final String PRODUCT_NAME_STR = "productName";
    public static final String CREATE_TIME_STR = "createTime";
    public static final String ORDER_NO_TYPE_STR = "orderNoType";
    public static final String SUPPORT_REMOTE_STR = "supportRemote";
    public static final String ORDER_RECORD_ID_STR = "orderRecordId";
    public static final String ORG_HESITATE_STATUS_STR = "orgHesitateStatus";
    public static final String SIGH_WAY_STR = "signWay";
    /**
     * The JSON key for the sign place is avallSignPlace, which differs from the constant's name;
     * both converters use this key.
     */
    public static final String SIGH_PLACE_STR = "avallSignPlace";
    public static final String ORDER_TYPE_STR = "orderType";
    public static final String SAME_PERSON_STR = "samePerson";
    public static final String BUSINESS_TYPE_STR = "businessType";
    public static final String SELF_NO_STR = "selfNo";
    public static final String POSITIONING_STR = "positioning";
    public static final String RANGE_STR = "range";
    public static final String AREA_STR = "area";
    public static final String SHARE_FLAG_STR = "shareFlag";
    public static final String APPLICATION_REMOTE_STR = "applicantRemoteFlag";
    public static final String MANY_INSURES_STR = "manyInsuresFlag";
    public static final String SYSTEM_TYPE_STR = "systemType";
    public static final String POLICY_NUM_STR = "policyNo";
    public static final String EDOR_UNIQUE_CODE = "edorUniqueCode";

    /**
     * Not touched by either JSON method; callers fill it with setVideoList or by adding to the
     * list that getVideoList returns.
     */
    private List<Video> videoList;

    /**
     * Starts with an empty list so that getVideoList returns a list rather than null until
     * setVideoList replaces it.
     */
    public Order() {
        videoList = new ArrayList<>();
    }

    /**
     * The opt* calls fall back to an empty string, 0 or false for missing keys. samePerson is read
     * with getInt, which throws JSONException when that key is missing or not numeric, so such
     * text yields null, as does text that is not a JSON object.
     */
    public static Order json2Order(String orderJson) {
        try {
            JSONObject jsonObject = new JSONObject(orderJson);
            Order order = new Order();
            // When orderType is 2 the order id comes from contNo: with orderType 2, contNo C1 and
            // orderId O9 the order gets C1, and for any other type it gets O9.
            return order.setCustomerName(jsonObject.optString(CUSTOMER_NAME_STR))
                .setContNo(jsonObject.optString(CONT_NO_STR))
                .setEdorUniqueCode(jsonObject.optString(EDOR_UNIQUE_CODE))
                .setProductName(jsonObject.optString(PRODUCT_NAME_STR))
                .setOrderId(jsonObject.optInt(ORDER_TYPE_STR) == 2 ? jsonObject.optString(CONT_NO_STR)
                    : jsonObject.optString(ORDER_ID_STR))
                .setCreateTime(jsonObject.optString(CREATE_TIME_STR))
                .setOrderRecordId(jsonObject.optInt(ORDER_RECORD_ID_STR))
                .setOrderNoType(jsonObject.optInt(ORDER_NO_TYPE_STR))
                .setSupportRemote(jsonObject.optBoolean(SUPPORT_REMOTE_STR, false))
                .setOrgHesitateStatus(jsonObject.optInt(ORG_HESITATE_STATUS_STR, 1))
                .setSignWay(jsonObject.optInt(SIGH_WAY_STR))
                .setSignPlace(jsonObject.optString(SIGH_PLACE_STR))
                .setOrderType(jsonObject.optInt(ORDER_TYPE_STR))
                .setSamePerson(jsonObject.getInt(SAME_PERSON_STR))
                .setBusinessType(jsonObject.optInt(BUSINESS_TYPE_STR))
                .setSelfNo(jsonObject.optString(SELF_NO_STR))
                .setOpenAddressWatermark(jsonObject.optInt(POSITIONING_STR))
                .setRange(jsonObject.optString(RANGE_STR))
                .setArea(jsonObject.optInt(AREA_STR))
                .setShareFlag(jsonObject.optString(SHARE_FLAG_STR))
                .setApplicantRemoteSupported(jsonObject.optInt(APPLICATION_REMOTE_STR))
                .setSingleInsuredPerson(jsonObject.optInt(MANY_INSURES_STR))
                .setSystemType(jsonObject.optInt(SYSTEM_TYPE_STR))
                .setPolicyNo(jsonObject.optString(POLICY_NUM_STR));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The order must not be null, since its getters are called directly; put returns the same
     * JSONObject, which lets the calls chain. The video list is not written. As in json2Order,
     * orderId comes from contNo when orderType is 2. With org.json, putting a null value removes
     * the key, so a null string field is simply absent, and json2Order then reads it back as an
     * empty string.
     */
    public static String order2Json(Order order) {
        try {
            JSONObject jsonObject = new JSONObject();
            return jsonObject.put(CUSTOMER_NAME_STR, order.getCustomerName())
                .put(CONT_NO_STR, order.getContNo())
                .put(EDOR_UNIQUE_CODE, order.getEdorUniqueCode())
                .put(PRODUCT_NAME_STR, order.getProductName())
                .put(ORDER_ID_STR, order.getOrderType() == 2 ? order.getContNo() : order.getOrderId())
                .put(CREATE_TIME_STR, order.getCreateTime())
                .put(ORDER_RECORD_ID_STR, order.getOrderRecordId())
                .put(ORDER_NO_TYPE_STR, order.getOrderNoType())
                .put(SUPPORT_REMOTE_STR, order.isSupportRemote())
                .put(ORG_HESITATE_STATUS_STR, order.getOrgHesitateStatus())
                .put(SIGH_WAY_STR, order.getSignWay())
                .put(SIGH_PLACE_STR, order.getSignPlace())
                .put(ORDER_TYPE_STR, order.getOrderType())
                .put(SAME_PERSON_STR, order.isSamePerson() ? 1 : 0)
                .put(BUSINESS_TYPE_STR, order.getBusinessType())
                .put(SELF_NO_STR, order.getSelfNo())
                .put(POSITIONING_STR, order.isOpenAddressWatermark())
                .put(RANGE_STR, order.getRange())
                .put(AREA_STR, order.getArea())
                .put(SHARE_FLAG_STR, order.getShareFlag())
                .put(VERSION_CODE, order.getVersionCode())
                .put(APPLICATION_REMOTE_STR, order.isApplicantRemoteSupported())
                .put(MANY_INSURES_STR, order.isSingleInsuredPerson())
                .put(SYSTEM_TYPE_STR, order.getSystemType())
                .put(POLICY_NUM_STR, order.getPolicyNo()).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getCustomerName() {
        return customerName;
    }

    public Order setCustomerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    public String getContNo() {
        return contNo;
    }

    public Order setContNo(String contNo) {
        this.contNo = contNo;
        return this;
    }

    public String getEdorUniqueCode() {
        return edorUniqueCode;
    }

    public Order setEdorUniqueCode(String edorUniqueCode) {
        this.edorUniqueCode = edorUniqueCode;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public Order setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public Order setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Order setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public Order setVideoList(List<Video> videoList) {
        this.videoList = videoList;
        return this;
    }

    public long getOrderRecordId() {
        return orderRecordId;
    }

    public Order setOrderRecordId(long orderRecordId) {
        this.orderRecordId = orderRecordId;
        return this;
    }

    public int getOrderNoType() {
        return orderNoType;
    }

    public Order setOrderNoType(int orderNoType) {
        this.orderNoType = orderNoType;
        return this;
    }

    public boolean isSupportRemote() {
        return supportRemote;
    }

    public Order setSupportRemote(boolean supportRemote) {
        this.supportRemote = supportRemote;
        return this;
    }

    /**
     * Compares against 1 only, so 0 or any other code reads as not open.
     */
    public boolean isOrgHesitateOpen() {
        return 1 == this.orgHesitateStatus;
        //是否被机构开启
    }

    public int getOrgHesitateStatus() {
        return orgHesitateStatus;
    }

    public Order setOrgHesitateStatus(int orgHesitateStatus) {
        this.orgHesitateStatus = orgHesitateStatus;
        return this;
    }

    public int getSignWay() {
        return signWay;
    }

    public Order setSignWay(int signWay) {
        this.signWay = signWay;
        return this;
    }

    public String getSignPlace() {
        return signPlace;
    }

    public Order setSignPlace(String signPlace) {
        this.signPlace = signPlace;
        return this;
    }

    public int getOrderType() {
        return orderType;
    }

    public Order setOrderType(int orderType) {
        this.orderType = orderType;
        return this;
    }

    /**
     * Only the code 1 counts as the same person, so the 0 that order2Json writes for false reads
     * back as false.
     */
    public boolean isSamePerson() {
        return isSamePerson == 1;
    }

    public Order setSamePerson(int isSamePerson) {
        this.isSamePerson = isSamePerson;
        return this;
    }

    public int getBusinessType() {
        return businessType;
    }

    public Order setBusinessType(int businessType) {
        this.businessType = businessType;
        return this;
    }

    public String getSelfNo() {
        return selfNo;
    }

    public Order setSelfNo(String selfNo) {
        this.selfNo = selfNo;
        return this;
    }

    /**
     * Returns the raw int despite the is prefix; order2Json writes this number under positioning.
     */
    public int isOpenAddressWatermark() {
        return openAddressWatermark;
    }

    public Order setOpenAddressWatermark(int openAddressWatermark) {
        this.openAddressWatermark = openAddressWatermark;
        return this;
    }

    public String getRange() {
        return range;
    }

    public Order setRange(String range) {
        this.range = range;
        return this;
    }

    public int getArea() {
        return area;
    }

    public Order setArea(int area) {
        this.area = area;
        return this;
    }

    /**
     * Worked case: area 2 gives false, while area 0, which json2Order uses for a missing key,
     * gives true.
     */
    public boolean isCheckAddress() {
        return area != 2;
    }

    public String getShareFlag() {
        return shareFlag;
    }

    public Order setShareFlag(String shareFlag) {
        this.shareFlag = shareFlag;
        return this;
    }

    public int isApplicantRemoteSupported() {
        return isApplicantRemoteSupported;
    }

    public Order setApplicantRemoteSupported(int isApplicantRemoteSupported) {
        this.isApplicantRemoteSupported = isApplicantRemoteSupported;
        return this;
    }

    public int isSingleInsuredPerson() {
        return isSingleInsuredPerson;
    }

    public Order setSingleInsuredPerson(int isSingleInsuredPerson) {
        this.isSingleInsuredPerson = isSingleInsuredPerson;
        return this;
    }

    public boolean isEApp() {
        return businessType == 1;
    }

    public int getSystemType() {
        return systemType;
    }

    public Order setSystemType(int systemType) {
        this.systemType = systemType;
        return this;
    }

    /**
     * Like isEApp, isPaperOrder and isOrderOfBaoQuan, this tests one code, so the default 0 from a
     * missing JSON key gives false.
     */
    public boolean isRemoteOrder() {
        return signWay == 3;
    }

    public boolean isPaperOrder() {
        return orderNoType == 2;
    }

    public boolean isOrderOfBaoQuan() {
        return orderType == 3;
    }

    public Order setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
        return this;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    /**
     * Sorts the order's own video list in place by videoIndex, highest first, and returns its
     * head, so other callers also see the new order. Example: indices 0, 2, 1 become 2, 1, 0 and
     * the video with index 2 is returned. On an empty list, get(0) throws
     * IndexOutOfBoundsException.
     */
    public Video getLatestVideo() {
        List<Video> videoList = getVideoList();
        Collections.sort(videoList, (o1, o2) -> (int) (o2.getVideoIndex() - o1.getVideoIndex()));
        return videoList.get(0);
    }

    public Order setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * An ordinary instance field, despite being declared after the methods; it reaches JSON only
     * through order2Json.
     */
    private String versionCode;
}
