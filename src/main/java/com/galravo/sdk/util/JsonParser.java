/*
 * Fills the given result object in place and returns that same instance, or null when the response
 * is missing or is not valid JSON.
 */
package com.galravo.sdk.util;

import android.text.TextUtils;

import com.galravo.sdk.business.result.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把接口返回的字符串解析到结果对象
 */
public class JsonParser {

    /**
     * Returns null for a missing or unparseable response; the helpers report that as a failure.
     */
    public static BaseResult json2Result(BaseResult result, String response) {
        // Null and empty responses return before any parsing.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            result.parse(new JSONObject(response));
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
