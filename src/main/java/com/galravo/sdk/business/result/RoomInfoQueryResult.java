/*
 * On code 0, reads the room credentials from the result object; on any other code, every field
 * stays null or 0.
 */
package com.galravo.sdk.business.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户获取房间信息结果
 */
public class RoomInfoQueryResult extends BaseResult {

    private String roomId;
    private String uniqueIdentifier;
    private String userSig;
    private String privateMapKey;
    private int rciId;

    @Override
    protected void parseBody() throws JSONException {
        if (code == 0) {
            JSONObject data = json.getJSONObject("result");
            // All five fields are required: a missing one throws JSONException, leaving the
            // earlier ones set, and JsonParser then returns null for the whole result.
            roomId = data.getString("roomId");
            uniqueIdentifier = data.getString("uniqueIdentifier");
            userSig = data.getString("userSig");
            privateMapKey = data.getString("privateMapKey");
            rciId = data.getInt("rciId");
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getPrivateMapKey() {
        return privateMapKey;
    }

    public int getRciId() {
        return rciId;
    }
}
