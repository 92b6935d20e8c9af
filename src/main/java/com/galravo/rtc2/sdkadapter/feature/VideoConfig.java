package com.galravo.rtc2.sdkadapter.feature;

/**
 * Video settings of the current room.
 */
public class VideoConfig {

    private boolean mEnableVideo = true;
    private boolean mPublishVideo = true;
    private boolean mCurIsMix;

    public boolean isEnableVideo() {
        return mEnableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        mEnableVideo = enableVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        mPublishVideo = publishVideo;
    }

    public boolean isCurIsMix() {
        return mCurIsMix;
    }

    public void setCurIsMix(boolean curIsMix) {
        mCurIsMix = curIsMix;
    }
}
