/*
 * Each call blocks until the server answers and returns the parsed result, so callers run it off
 * the main thread, as VersionUpdateHelper does on a pool thread. The downloads report progress
 * through the listener and return a boolean.
 */
package com.galravo.sdk.business.service;

import com.galravo.app.result.QueryCosUploadInfoResult;
import com.galravo.base.business.listener.IStProgressListener;
import com.galravo.sdk.business.result.AiOrderRecordDetailQueryResult;
import com.galravo.sdk.business.result.LoginResult;
import com.galravo.sdk.business.result.LogoutResult;
import com.galravo.sdk.business.result.RemoteFileListQueryResult;
import com.galravo.sdk.business.result.RoomInfoQueryResult;
import com.galravo.sdk.business.result.SmsVerificationCodeSendResult;
import com.galravo.sdk.business.result.VersionUpdateResult;
import com.galravo.sdk.business.result.Wait2RecordOrderListQueryResult;

import java.io.File;

/**
 * Http服务接口
 */
public interface IService {

    /**
     * A null return is the case VersionUpdateHelper reports as FAILURE.
     */
    VersionUpdateResult checkUpdate(String clientId);

    boolean downloadApkFile(File file, String url, IStProgressListener listener);

    boolean downloadFile(File file, String url, IStProgressListener listener);

    LoginResult login(String phoneNum, String validCode);

    LogoutResult logout();

    AiOrderRecordDetailQueryResult queryAiOrderRecordDetail(long orderRecordId, long recordingBeginTime);

    QueryCosUploadInfoResult queryCosUploadInfo(String orderNo);

    RemoteFileListQueryResult queryFileList(long orderRecordId);

    RoomInfoQueryResult queryRoomInfo(long orderRecordId);

    Wait2RecordOrderListQueryResult queryWait2RecordOrderList();

    SmsVerificationCodeSendResult sendSmsVerificationCode(String phoneNum, int type);
}
