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
     * Plays the file loopCount times in a row at the given music and microphone volumes (0-100).
     * The listener hears the first start and the last completion, or the first failure.
     */
    public void playBGM(String path, int loopCount, int bgmVolume, int micVolume, TRTCCloud.BGMNotify notify) {
        mTRTCCloud.setBGMVolume(bgmVolume);
        mTRTCCloud.setMicVolumeOnMixing(micVolume);
        play(path, Math.max(1, loopCount), true, notify);
    }

    private void play(String path, int remaining, boolean first, TRTCCloud.BGMNotify notify) {
        mTRTCCloud.playBGM(path, new TRTCCloud.BGMNotify() {
            @Override
            public void onBGMStart(int errCode) {
                if (first || errCode != 0) {
                    notify.onBGMStart(errCode);
                }
            }

            @Override
            public void onBGMProgress(long progress, long duration) {
                notify.onBGMProgress(progress, duration);
            }

            @Override
            public void onBGMComplete(int errCode) {
                if (errCode == 0 && remaining > 1) {
                    play(path, remaining - 1, false, notify);
                } else {
                    notify.onBGMComplete(errCode);
                }
            }
        });
    }
}
