package com.galravo.rtc2.sdkadapter.feature;

/**
 * The other room this one is connected to, if any.
 */
public class PkConfig {

    private String mConnectRoomId;
    private String mConnectUserName;

    public void reset() {
        mConnectRoomId = null;
        mConnectUserName = null;
    }
}
