/*
 * Wraps one TRTCCloud instance together with the params and scene given at construction.
 * initTRTCManager registers the inner listener and the receive mode; after that, enterRoom uses
 * the stored params and scene. SDK callbacks pass through mTRTCCloudListener, which forwards each
 * one to the TRTCCloudManagerListener set by setTRTCListener, while snapshot results go to the
 * IView. The local preview depends on the custom-capture flag from initTRTCManager and the view
 * from setLocalPreviewView, so both should be set before startLocalPreview. destroy clears the SDK
 * listener and then releases the shared instance, so it should be the last call.
 */
package com.galravo.rtc2.sdkadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Drives the TRTC SDK for one room: entering and leaving, the local camera and microphone, custom
 * messages, screen sharing and recording. The SDK's room events go to the
 * {@link TRTCCloudManagerListener}.
 */
public class TRTCCloudManager {

    /**
     * Local-side changes the screen shows.
     */
    public interface IView {
        void onAudioVolumeEvaluationChange(boolean enable);

        void onStartLinkMic();

        void onMuteLocalVideo(boolean isMute);

        void onMuteLocalAudio(boolean isMute);

        void onSnapshotLocalView(Bitmap bmp);
    }

    /**
     * Command id of the custom messages this client sends.
     */
    private static final int CUSTOM_CMD_ID = 1;

    /**
     * The SDK instance passed in. destroy releases the shared instance, so nothing here should be
     * called afterwards.
     */
    private final TRTCCloud mTRTCCloud;
    /**
     * The same params object is handed to every enterRoom call.
     */
    private final TRTCCloudDef.TRTCParams mTRTCParams;
    private final int mAppScene;
    /**
     * Receives snapshot results; while it is null, snapshots are dropped.
     */
    private IView mIView;
    /**
     * Target of every forwarded SDK event; while it is null, events are dropped.
     */
    private TRTCCloudManagerListener mTRTCCloudManagerListener;
    private TXCloudVideoView mLocalPreviewView;
    /**
     * Set by initTRTCManager. While it is true, startLocalPreview does nothing, so the camera is
     * never opened.
     */
    private boolean mIsCustomCapture;

    /**
     * Only stores its inputs; nothing reaches the SDK until initTRTCManager is called.
     */
    public TRTCCloudManager(Context context, TRTCCloud trtcCloud, TRTCCloudDef.TRTCParams trtcParams, int appScene) {
        mTRTCCloud = trtcCloud;
        mTRTCParams = trtcParams;
        mAppScene = appScene;
    }

    public void setViewListener(IView view) {
        mIView = view;
    }

    public void setTRTCListener(TRTCCloudManagerListener listener) {
        mTRTCCloudManagerListener = listener;
    }

    /**
     * Goes straight to the SDK, so audio frames reach the listener without passing through this
     * class.
     */
    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
        mTRTCCloud.setAudioFrameListener(listener);
    }

    /**
     * @param isCustomCapture the app feeds its own video frames, so the camera is never started
     * @param receivedAudio   play remote users' audio as soon as it is available
     * @param receivedVideo   show remote users' video as soon as it is available
     */
    public void initTRTCManager(boolean isCustomCapture, boolean receivedAudio, boolean receivedVideo) {
        mIsCustomCapture = isCustomCapture;
        // Without this registration no room event reaches mTRTCCloudManagerListener, so call it
        // before enterRoom.
        mTRTCCloud.setListener(mTRTCCloudListener);
        // Sets whether remote audio and remote video are received automatically.
        mTRTCCloud.setDefaultStreamRecvMode(receivedAudio, receivedVideo);
    }

    public void setSystemVolumeType(int type) {
        mTRTCCloud.setSystemVolumeType(type);
    }

    public void enableAudioHandFree(boolean handFree) {
        // true routes sound to the loudspeaker; false routes it to the earpiece.
        mTRTCCloud.setAudioRoute(handFree ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    public void startLocalAudio() {
        mTRTCCloud.startLocalAudio();
    }

    public void enableEarMonitoring(boolean enable) {
        mTRTCCloud.enableAudioEarMonitoring(enable);
    }

    public void enterRoom() {
        // The outcome arrives later, through onEnterRoom or onError on the registered listener.
        mTRTCCloud.enterRoom(mTRTCParams, mAppScene);
    }

    public void exitRoom() {
        mTRTCCloud.exitRoom();
    }

    /**
     * Stops the SDK's events and releases the shared SDK instance.
     */
    public void destroy() {
        // Cleared first, so no callback reaches the forwarding listener while the instance is
        // being torn down.
        mTRTCCloud.setListener(null);
        TRTCCloud.destroySharedInstance();
    }

    public void setLocalPreviewView(TXCloudVideoView view) {
        mLocalPreviewView = view;
    }

    public void startLocalPreview() {
        if (!mIsCustomCapture) {
            // true asks for the front camera. The view is whatever setLocalPreviewView last
            // stored.
            mTRTCCloud.startLocalPreview(true, mLocalPreviewView);
        }
    }

    /**
     * Puts the camera back into the preview view, as long as video is enabled for this room.
     */
    public void restartLocalPreview() {
        // Stopped unconditionally, so when video is disabled the camera ends up off rather than
        // simply not being restarted.
        mTRTCCloud.stopLocalPreview();
        if (ConfigHelper.getInstance().getVideoConfig().isEnableVideo()) {
            // Still subject to the custom-capture check inside startLocalPreview.
            startLocalPreview();
        }
    }

    public void stopLocalPreview() {
        mTRTCCloud.stopLocalPreview();
    }

    /**
     * Sends the text to everyone in the room, reliably and in order; false when it cannot be sent.
     */
    public boolean sendCustomMsg(String msg) {
        // msg must not be null, or getBytes throws. Receivers get these bytes under command id 1
        // through onRecvCustomCmdMsg.
        return mTRTCCloud.sendCustomCmdMsg(CUSTOM_CMD_ID, msg.getBytes(StandardCharsets.UTF_8), true, true);
    }

    /**
     * The mark goes at the top-left of the big stream, a fifth of the picture wide.
     */
    public void setWatermark(Bitmap watermark) {
        mTRTCCloud.setWatermark(watermark, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, 0.05f, 0.05f, 0.2f);
    }

    public void snapshotLocalView() {
        // A null user id selects the local stream. The bitmap goes to mIView if one is set and is
        // dropped otherwise.
        mTRTCCloud.snapshotVideo(null, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, bmp -> {
            if (mIView != null) {
                mIView.onSnapshotLocalView(bmp);
            }
        });
    }

    public void startAudioRecording(String filePath) {
        // Only the file path is set; every other recording parameter keeps its default.
        TRTCCloudDef.TRTCAudioRecordingParams params = new TRTCCloudDef.TRTCAudioRecordingParams();
        params.filePath = filePath;
        mTRTCCloud.startAudioRecording(params);
    }

    /**
     * Shares the screen as the sub stream with the current encoding settings.
     */
    public void startScreenShare() {
        mTRTCCloud.startScreenCapture(null);
    }

    public void stopScreenShare() {
        mTRTCCloud.stopScreenCapture();
    }

    /**
     * Created with the manager but heard only after initTRTCManager registers it. Each callback
     * forwards its arguments unchanged when a listener is set and does nothing otherwise.
     */
    private final TRTCCloudListener mTRTCCloudListener = new TRTCCloudListener() {
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            if (mTRTCCloudManagerListener != null) {
                mTRTCCloudManagerListener.onError(errCode, errMsg, extraInfo);
            }
        }

        @Override
        public void onEnterRoom(long elapsed) {
            if (mTRTCCloudManagerListener != null) {
                mTRTCCloudManagerListener.onEnterRoom(elapsed);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            if (mTRTCCloudManagerListener != null) {
                mTRTCCloudManagerListener.onExitRoom(reason);
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            if (mTRTCCloudManagerListener != null) {
                mTRTCCloudManagerListener.onUserEnter(userId);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (mTRTCCloudManagerListener != null) {
                mTRTCCloudManagerListener.onUserExit(userId, reason);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (mTRTCCloudManagerListener != null) {
                mTRTCCloudManagerListener.onUserVideoAvailable(userId, available);
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            if (mTRTCCloudManagerListener != null) {
                mTRTCCloudManagerListener.onUserSubStreamAvailable(userId, available);
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (mTRTCCloudManagerListener != null) {
                mTRTCCloudManagerListener.onUserAudioAvailable(userId, available);
            }
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            if (mTRTCCloudManagerListener != null) {
                mTRTCCloudManagerListener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
            }
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            if (mTRTCCloudManagerListener != null) {
                mTRTCCloudManagerListener.onNetworkQuality(localQuality, remoteQuality);
            }
        }

        @Override
        public void onScreenCaptureStarted() {
            if (mTRTCCloudManagerListener != null) {
                mTRTCCloudManagerListener.onScreenCaptureStarted();
            }
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            if (mTRTCCloudManagerListener != null) {
                mTRTCCloudManagerListener.onScreenCaptureStopped(reason);
            }
        }
    };
}
