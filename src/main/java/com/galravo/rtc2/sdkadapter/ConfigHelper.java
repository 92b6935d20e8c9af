/*
 * A lazily created, process-wide holder of one video, one audio and one connected-room settings
 * object. getInstance is synchronized, and each getter always returns the same object, so a change
 * made through one caller is seen by all, for example by TRTCCloudManager.restartLocalPreview.
 */
package com.galravo.rtc2.sdkadapter;

import com.galravo.rtc2.sdkadapter.feature.AudioConfig;
import com.galravo.rtc2.sdkadapter.feature.PkConfig;
import com.galravo.rtc2.sdkadapter.feature.VideoConfig;

/**
 * The room settings, shared by the whole process.
 */
public class ConfigHelper {

    private static ConfigHelper instance;

    /**
     * Created once with the helper and never replaced.
     */
    private final VideoConfig mVideoConfig = new VideoConfig();
    private final AudioConfig mAudioConfig = new AudioConfig();
    private final PkConfig mPkConfig = new PkConfig();

    public static synchronized ConfigHelper getInstance() {
        if (instance == null) {
            instance = new ConfigHelper();
        }
        return instance;
    }

    public VideoConfig getVideoConfig() {
        return mVideoConfig;
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }

    public PkConfig getPkConfig() {
        return mPkConfig;
    }
}
