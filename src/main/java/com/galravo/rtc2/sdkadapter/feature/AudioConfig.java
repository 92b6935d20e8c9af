package com.galravo.rtc2.sdkadapter.feature;

/**
 * Audio settings of the current room.
 */
public class AudioConfig {

    private boolean mEnableAudio = true;
    private boolean mEnableEarMonitoring;
    private boolean mRecording;

    public void setEnableAudio(boolean enableAudio) {
        mEnableAudio = enableAudio;
    }

    public boolean isEnableEarMonitoring() {
        return mEnableEarMonitoring;
    }

    public void setRecording(boolean recording) {
        mRecording = recording;
    }
}
