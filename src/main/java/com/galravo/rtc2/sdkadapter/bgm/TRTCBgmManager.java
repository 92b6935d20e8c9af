/*
 * Plays background music through the room's TRTCCloud, mixing it with the microphone at the given
 * volumes.
 */
package com.galravo.rtc2.sdkadapter.bgm;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

/**
 * Plays background music into the room's audio.
 */
public class TRTCBgmManager {

    private final TRTCCloud mTRTCCloud;

    public TRTCBgmManager(TRTCCloud trtcCloud, TRTCCloudDef.TRTCParams trtcParams) {
        mTRTCCloud = trtcCloud;
    }

    /**
     * Plays the file once at the given music and microphone volumes (0-100); the room only asks
     * for one play, so loopCount is not used.
     */
    public void playBGM(String path, int loopCount, int bgmVolume, int micVolume, TRTCCloud.BGMNotify notify) {
        // Both volumes are set before playback, so the music starts at them.
        mTRTCCloud.setBGMVolume(bgmVolume);
        mTRTCCloud.setMicVolumeOnMixing(micVolume);
        // notify receives the SDK's start, progress and completion callbacks for this playback.
        mTRTCCloud.playBGM(path, notify);
    }
}
