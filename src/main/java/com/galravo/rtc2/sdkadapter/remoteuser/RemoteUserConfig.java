package com.galravo.rtc2.sdkadapter.remoteuser;

/**
 * Which streams of one remote user are being shown.
 */
public class RemoteUserConfig {

    private final String mUserId;
    private boolean mVideoAvailable;
    private boolean mSubStreamAvailable;

    public RemoteUserConfig(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isVideoAvailable() {
        return mVideoAvailable;
    }

    public void setVideoAvailable(boolean available) {
        mVideoAvailable = available;
    }

    public boolean isSubStreamAvailable() {
        return mSubStreamAvailable;
    }

    public void setSubStreamAvailable(boolean available) {
        mSubStreamAvailable = available;
    }
}
