package com.galravo.rtc2.sdkadapter.feature;

/**
 * Video settings of the current room.
 */
public class VideoConfig {

    private boolean mEnableVideo = true;
    private boolean mPublishVideo = true;

    public boolean isEnableVideo() {
        return mEnableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        mEnableVideo = enableVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        mPublishVideo = publishVideo;
    }

    /**
     * Nothing to do: the cloud mix stays off.
     */
    public void setCurIsMix(boolean curIsMix) {
    }
}
