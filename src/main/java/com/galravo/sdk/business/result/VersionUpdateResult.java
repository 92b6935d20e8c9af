/*
 * On code 0, reads the server's latest version, its install package and the resource files from
 * the result object; isNewerThan then compares that version with the app's.
 */
package com.galravo.sdk.business.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查结果：服务端最新版本及其安装包、资源文件
 */
public class VersionUpdateResult extends BaseResult {

    private long versionCode;
    private String appDownloadUrl;
    private String appFileMd5;
    private String aiFileUrl;
    private String aiFileMd5;
    private String asrFileUrl;
    private String asrFileMd5;

    @Override
    protected void parseBody() throws JSONException {
        if (code == 0) {
            JSONObject data = json.getJSONObject("result");
            // The version and package fields are required and throw if missing; the resource
            // fields below use optString, so a missing one becomes an empty string.
            versionCode = data.getLong("versionCode");
            appDownloadUrl = data.getString("appDownloadUrl");
            appFileMd5 = data.getString("appFileMd5");
            aiFileUrl = data.optString("aiFileUrl");
            aiFileMd5 = data.optString("aiFileMd5");
            asrFileUrl = data.optString("asrFileUrl");
            asrFileMd5 = data.optString("asrFileMd5");
        }
    }

    /**
     * Whether the server's latest release is newer than the given version code.
     */
    public boolean isNewerThan(long appVersionCode) {
        // Strictly greater, so an equal version is not newer; after a nonzero code, versionCode
        // stays 0.
        return versionCode > appVersionCode;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public String getAppFileMd5() {
        return appFileMd5;
    }

    public String getAiFileUrl() {
        return aiFileUrl;
    }

    public String getAiFileMd5() {
        return aiFileMd5;
    }

    public String getAsrFileUrl() {
        return asrFileUrl;
    }

    public String getAsrFileMd5() {
        return asrFileMd5;
    }
}
