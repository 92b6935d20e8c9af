/*
 * Audio flags for the room. isEnableEarMonitoring reports a private flag that no method of this
 * class changes, so it stays false.
 */
package com.galravo.rtc2.sdkadapter.feature;

/**
 * Audio settings of the current room.
 */
public class AudioConfig {

    private boolean mEnableEarMonitoring;

    /**
     * Nothing reads it.
     */
    public void setEnableAudio(boolean enableAudio) {
    }

    public boolean isEnableEarMonitoring() {
        return mEnableEarMonitoring;
    }

    /**
     * Nothing reads it.
     */
    public void setRecording(boolean recording) {
    }
}
