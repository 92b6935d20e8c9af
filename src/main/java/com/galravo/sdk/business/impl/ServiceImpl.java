/*
 * Implements the service calls over HTTP. Most calls build a JSON body and POST it with
 * StHttpUtils to a path appended to the static base URL, along with a version string.
 * JsonParser.json2Result then fills a fresh result object from the response text. A JSONException
 * while the body is built is printed and turned into a null return, so callers must handle null.
 * The base URL is static, so every instance shares it and any change made through setUrl applies
 * to all of them.
 */
package com.galravo.sdk.business.impl;

import android.content.Context;

import com.galravo.app.result.QueryCosUploadInfoResult;
import com.galravo.app.result.SignatureUploadResult;
import com.galravo.base.business.listener.IStProgressListener;
import com.galravo.base.util.StHttpUtils;
import com.galravo.sdk.business.result.AiOrderRecordDetailQueryResult;
import com.galravo.sdk.business.result.LoginResult;
import com.galravo.sdk.business.result.LogoutResult;
import com.galravo.sdk.business.result.RemoteFileListQueryResult;
import com.galravo.sdk.business.result.RoomInfoQueryResult;
import com.galravo.sdk.business.result.SmsVerificationCodeSendResult;
import com.galravo.sdk.business.result.VersionUpdateResult;
import com.galravo.sdk.business.result.Wait2RecordOrderListQueryResult;
import com.galravo.sdk.business.service.IService;
import com.galravo.sdk.util.JsonParser;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http服务接口实现
 *
 */

public class ServiceImpl implements IService {

    /**
     * Context handed to each new StHttpUtils; a new client is created per call rather than kept
     * here.
     */
    private final Context mContext;

    /**
     * Endpoint paths are appended directly to these bases, so each base must end with a slash.
     */
    public static final String URL_ONLINE = "https://service.example/api/";
    public static final String URL_BETA = "https://beta.service.example/api/";
    public static final String URL_STAGING = "https://staging.service.example/api/";
    /**
     * Mutable and shared by all instances. It starts as the online constant through
     * getReleaseBaseUrl, which can run in this initializer because URL_ONLINE is a compile-time
     * constant.
     */
    private static String URL_BASE = getReleaseBaseUrl();

    public ServiceImpl(Context context) {
        mContext = context;
    }

    public static String getUrl() {
        return URL_BASE;
    }

    /**
     * 是否为线上环境
     */
    public static boolean isOnline(){
        // Compares by text, so any string equal to the online constant counts as online.
        return URL_ONLINE.equals(URL_BASE);
    }

    /**
     * 非线上环境时替换服务地址
     * @param serviceUrl 新的服务地址
     */
    public static void setUrl(String serviceUrl) {
        // Replacement is gated on the current base. If the base is the beta URL, setUrl with the
        // staging URL switches to it. If the base is the online URL, the call is ignored and the
        // base stays online.
        if(!URL_ONLINE.equals(URL_BASE)) {
            URL_BASE = serviceUrl;
        }
    }

    /**
     * 检查版本升级
     */
    @Override
    public VersionUpdateResult checkUpdate(String clientId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // deviceType is fixed to "ANDROID" and the caller's clientId is sent as deviceId. The
            // chained put works because JSONObject.put returns the same object.
            jsonObject.put("deviceType", "ANDROID").put("deviceId", clientId);
            StHttpUtils httpUtils = new StHttpUtils(mContext);
            //调用http请求
            String result = httpUtils.postJsonRequestWithVersion(URL_BASE + "remote/app/version/update", jsonObject.toString(), "v1.0.0");
            //转换返回数据结构
            return (VersionUpdateResult) JsonParser.json2Result(new VersionUpdateResult(), result);
        } catch (JSONException e) {
            // Only body construction can raise JSONException here. The method then returns null
            // instead of a result object.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 下载安装包
     */
    @Override
    public boolean downloadApkFile(File file, String url, IStProgressListener listener) {
        // The url is used as given and is not prefixed with the base URL. The boolean comes
        // straight from downloadFile.
        return new StHttpUtils(mContext).downloadFile(file, url, listener);
    }

    @Override
    public boolean downloadFile(File file, String url, IStProgressListener listener) {
        // Same call as downloadApkFile, so both methods behave the same for any file and url.
        return new StHttpUtils(mContext).downloadFile(file, url, listener);
    }

    /**
     * 登录接口
     *
     * @param phoneNum  手机号码
     * @param validCode 验证码
     */
    @Override
    public LoginResult login(String phoneNum, String validCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both values are sent as strings exactly as passed. A null phoneNum or validCode
            // makes put drop the key rather than send a JSON null.
            jsonObject.put("phoneNum", phoneNum).put("validCode", validCode);
            StHttpUtils httpUtils = new StHttpUtils(mContext);
            String result = httpUtils.postJsonRequestWithVersion(URL_BASE + "remote/login", jsonObject.toString(), "v1.0.0");
            return (LoginResult) JsonParser.json2Result(new LoginResult(), result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 退出
     */
    @Override
    public LogoutResult logout() {
        //调用http请求
        String result = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "logout", "", "v1.0.0");
        //转换返回数据结构
        // No JSON is built and an empty body is sent, so unlike the calls that build a body, this
        // method has no JSONException path that returns null.
        return (LogoutResult) JsonParser.json2Result(new LogoutResult(), result);
    }

    /**
     * 查询指定orderRecordId开始录制时间，在阶段流中的内容
     *
     * @param orderRecordId     订单录制ID
     * @param recordingBeginTime 录制开始时间
     */
    @Override
    public AiOrderRecordDetailQueryResult queryAiOrderRecordDetail(long orderRecordId, long recordingBeginTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both ids are sent as JSON numbers, not strings.
            jsonObject.put("orderRecordId", orderRecordId).put("recordingBeginTime", recordingBeginTime);
            StHttpUtils httpUtils = new StHttpUtils(mContext);
            String result = httpUtils.postJsonRequestWithVersion(URL_BASE + "order/remote/phase/content", jsonObject.toString(), "v1.0.0");
            return (AiOrderRecordDetailQueryResult) JsonParser.json2Result(new AiOrderRecordDetailQueryResult(), result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 查询cos上传相关信息
     *
     * @param orderNo 订单号
     */
    @Override
    public QueryCosUploadInfoResult queryCosUploadInfo(String orderNo) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The single order number is wrapped in a one-element array under orderNoList, and
            // source is fixed to 1. This call alone uses version "v1.1.0".
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(orderNo);
            jsonObject.put("orderNoList", jsonArray);
            jsonObject.put("source", 1);
            //调用http请求
            String result = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "InfoSync/getTencentParams", jsonObject.toString(), "v1.1.0");
            //转换返回数据结构
            return (QueryCosUploadInfoResult) JsonParser.json2Result(new QueryCosUploadInfoResult(), result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 查询文件列表
     *
     * @param orderRecordId 订单录制ID
     */
    @Override
    public RemoteFileListQueryResult queryFileList(long orderRecordId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body holds only the record id, as a number.
            jsonObject.put("orderRecordId", orderRecordId);
            //调用http请求
            String result = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/customer/file/list", jsonObject.toString(), "v1.0.0");
            //转换返回数据结构
            return (RemoteFileListQueryResult) JsonParser.json2Result(new RemoteFileListQueryResult(), result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 客户获取房间信息
     *
     * @param orderRecordId 订单录制ID
     */
    @Override
    public RoomInfoQueryResult queryRoomInfo(long orderRecordId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Same source value of 1 as the upload-info query.
            jsonObject.put("orderRecordId", orderRecordId).put("source", 1);
            //调用http请求
            String result = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "remote/customer/get/room-info", jsonObject.toString(), "v1.0.0");
            //转换客户获取房间信息返回数据结构
            return (RoomInfoQueryResult) JsonParser.json2Result(new RoomInfoQueryResult(), result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取待录制订单列表
     */
    @Override
    public Wait2RecordOrderListQueryResult queryWait2RecordOrderList() {
        //调用http请求
        String result = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/remote/list", "", "v1.0.0");
        //转换返回数据结构
        // The body is empty, as in logout. The query helper treats a null return here as a failure
        // and posts its error message instead of a result.
        return (Wait2RecordOrderListQueryResult) JsonParser.json2Result(new Wait2RecordOrderListQueryResult(), result);
    }

    /**
     * 发送短信验证码
     *
     * @param phoneNum 手机号
     * @param type     短信类型
     */
    @Override
    public SmsVerificationCodeSendResult sendSmsVerificationCode(String phoneNum, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // type is sent unchanged as a JSON number. Its allowed values are left to the server.
            jsonObject.put("phoneNum", phoneNum).put("type", type);
            //调用http请求
            String result = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "send/sms", jsonObject.toString(), "v1.0.0");
            //转换发送验证码返回数据结构
            return (SmsVerificationCodeSendResult) JsonParser.json2Result(new SmsVerificationCodeSendResult(), result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上传签名信息
     */
    public SignatureUploadResult uploadSignature(long orderRecordId, int caObject, String caImageBase64, String caEncodeStr) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Four fields are sent as given. The image is expected to be Base64 text already,
            // because nothing is encoded here.
            jsonObj.put("orderRecordId", orderRecordId);
            jsonObj.put("caObject", caObject);// 要签名的对象
            jsonObj.put("caImageBase64", caImageBase64);
            jsonObj.put("caEncodeStr", caEncodeStr);// 签名密文
            //调用http请求
            String result = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/signature/upload", jsonObj.toString(), "v1.0.0");
            //转换返回数据结构
            return (SignatureUploadResult) JsonParser.json2Result(new SignatureUploadResult(), result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Used only to seed URL_BASE, so the base starts at the online constant.
     */
    private static String getReleaseBaseUrl() {
        return URL_ONLINE;
    }

}
