/*
 * An immutable record of one remote user's id, created on demand by RemoteUserConfigHelper.
 */
package com.galravo.rtc2.sdkadapter.remoteuser;

/**
 * One remote user of the current room.
 */
public class RemoteUserConfig {

    private final String mUserId;

    public RemoteUserConfig(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
