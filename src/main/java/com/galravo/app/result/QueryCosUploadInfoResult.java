/*
 * Parses a successful upload-info response into a bucket name, temporary credentials, validity
 * times and two URL lists. parseBody fills the fields only when the inherited code is 0. On any
 * other code every field keeps its default of null or 0. The getters just return what parseBody
 * stored, so they mean something only after a parse with code 0.
 */
package com.galravo.app.result;

import com.galravo.sdk.business.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：QueryCosUploadInfo Result
 */
public class QueryCosUploadInfoResult extends BaseResult {



    private String bucketName;
    private String sessionToken;
    private String tmpSecretId;
    private String tmpSecretKey;
    private String expiration;
    private String requestId;
    private long startTime;
    private long expiredTime;
    private String[] videoUrls;
    private List<String> signatureBaseUrls;

    @Override
    protected void parseBody() throws JSONException {

        if (code == 0L) {


            // Every key below is read with a required getter, so any missing key throws
            // JSONException and stops the parse part way.
            JSONObject jsonObject = json.getJSONObject("result");

            bucketName = jsonObject.getString("bucketName");
            // The credentials entry is read as text and then parsed again as its own JSON object.
            JSONObject credentials = new JSONObject(jsonObject.getString("credentials"));
            sessionToken = credentials.getString("sessionToken");
            tmpSecretId = credentials.getString("tmpSecretId");
            tmpSecretKey = credentials.getString("tmpSecretKey");

            expiration = jsonObject.getString("expiration");
            requestId = jsonObject.getString("requestId");
            startTime = jsonObject.getLong("startTime");
            expiredTime = jsonObject.getLong("expiredTime");
            JSONArray videos = jsonObject.getJSONArray("videoUrls");
            JSONArray arr = jsonObject.getJSONArray("signatureBaseUrls");
            // Both collections are sized from the response; empty arrays give an empty array and
            // an empty list, not null.
            videoUrls = new String[videos.length()];
            for (int i = 0; i < videos.length(); i++) {
                videoUrls[i] = videos.getString(i);
            }
            signatureBaseUrls = new ArrayList<>();
            for(int i = 0;i<arr.length();i++) {
                String url = arr.getString(i);
                 signatureBaseUrls.add(url);
            }

        }
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String[] getVideoUrls() {
        return videoUrls;
    }

    public List<String> getSignatureBaseUrls() {
        return signatureBaseUrls;
    }
}
