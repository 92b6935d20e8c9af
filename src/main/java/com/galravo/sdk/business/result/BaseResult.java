/*
 * code is required: a response without it makes getLong throw, so parseBody never runs. A missing
 * msg becomes an empty string. The getters only hold values after parse.
 */
package com.galravo.sdk.business.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回结果基类：code、msg，以及完整的返回数据json，子类在parseBody中读取"result"
 */
public class BaseResult {

    protected long code;
    protected String msg;
    protected JSONObject json;

    /**
     * Reads code and msg, keeps the whole response in json, then lets the subclass read its body.
     */
    public void parse(JSONObject response) throws JSONException {
        json = response;
        code = response.getLong("code");
        msg = response.optString("msg");
        parseBody();
    }

    protected void parseBody() throws JSONException {
    }

    public long getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
