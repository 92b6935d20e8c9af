/*
 * Parses a login response. When the code is 0, it reads token from the nested result object. For
 * any other code the token stays null, and a missing key raises JSONException.
 */
package com.galravo.sdk.business.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果
 *
 */
public class LoginResult extends BaseResult {

    /**
     * 返回的Token
     */
    private String token;

    @Override
    protected void parseBody() throws JSONException {

        if (code == 0) {
            // 0为成功
            JSONObject data = json.getJSONObject("result");
            token = data.getString("token");
        }

    }

    public String getToken() {
        return token;
    }
}
