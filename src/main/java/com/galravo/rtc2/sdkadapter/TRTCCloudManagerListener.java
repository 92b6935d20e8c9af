/*
 * The full set of room events a TRTCCloudManager listener must handle. TRTCCloudManager's inner
 * listener forwards the SDK callbacks it overrides, with the same arguments, to the implementation
 * given to setTRTCListener.
 */
package com.galravo.rtc2.sdkadapter;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * The room events {@link TRTCCloudManager} passes on from the SDK.
 */
public interface TRTCCloudManagerListener {
    void onEnterRoom(long elapsed);

    void onExitRoom(int reason);

    /**
     * extraInfo is the SDK's bundle, passed on as received.
     */
    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onConnectOtherRoom(String userId, int errCode, String errMsg);

    void onDisConnectOtherRoom(int errCode, String errMsg);

    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

    /**
     * message holds the sender's bytes unchanged, for example the UTF-8 JSON text that
     * sendCustomMsg produces.
     */
    void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message);

    void onRecvSEIMsg(String userId, byte[] message);

    void onScreenCaptureStarted();

    void onScreenCaptureStopped(int reason);

    void onUserEnter(String userId);

    void onUserExit(String userId, int reason);

    /**
     * Reports per user whether the sub stream, such as a shared screen, can now be shown.
     */
    void onUserSubStreamAvailable(String userId, boolean available);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    void onFirstVideoFrame(String userId, int streamType, int width, int height);

    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    void onStatistics(TRTCStatistics statistics);

    void onAudioEffectFinished(int effectId, int code);
}
