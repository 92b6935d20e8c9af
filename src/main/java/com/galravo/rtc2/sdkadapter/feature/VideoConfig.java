/*
 * Video settings for the room. Only the enable flag is stored; it decides whether
 * restartLocalPreview turns the camera back on.
 */
package com.galravo.rtc2.sdkadapter.feature;

/**
 * Video settings of the current room.
 */
public class VideoConfig {

    /**
     * Starts as true, so the preview restarts until setEnableVideo(false) is called.
     */
    private boolean mEnableVideo = true;

    public boolean isEnableVideo() {
        return mEnableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        mEnableVideo = enableVideo;
    }

    /**
     * Nothing reads it.
     */
    public void setPublishVideo(boolean publishVideo) {
    }

    /**
     * Nothing to do: the cloud mix stays off.
     */
    public void setCurIsMix(boolean curIsMix) {
    }
}
