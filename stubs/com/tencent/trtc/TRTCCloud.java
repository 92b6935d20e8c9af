// Stand-in for the TRTC SDK's com.tencent.trtc.TRTCCloud (SDK not served here): an in-process room
// instead of Tencent's cloud. enterRoom and exitRoom come back as listener callbacks on the main
// thread; the custom commands the app sends are kept by its StandInRoom for the other side, and the
// other side (the sales agent) enters, sends commands and video frames and leaves through
// StandInRoom. There is no camera, microphone or speaker: preview, audio route, volume, ear
// monitoring, watermark, mixing and BGM volume calls have no device to act on.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class TRTCCloud {

    public interface BGMNotify {
        void onBGMStart(int errCode);

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int errCode);
    }

    private static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;

    private static TRTCCloud sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private StandInRoom mRoom;
    TRTCCloudDef.TRTCParams mParams;
    private TXCloudVideoView mLocalView;
    /** Users whose big stream the app shows (startRemoteView, also with a null view for custom rendering). */
    private final Set<String> mShownBigStreams = new HashSet<>();
    private final Map<String, TRTCCloudListener.TRTCVideoRenderListener> mRemoteRenderListeners = new HashMap<>();
    boolean mScreenCapturing;
    private boolean mAudioRecording;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    /** Leaves the room without callbacks and drops the shared instance. */
    public static synchronized void destroySharedInstance() {
        if (sInstance != null && sInstance.mRoom != null) {
            sInstance.mRoom.leave(sInstance);
        }
        sInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    private void post(Consumer<TRTCCloudListener> callback) {
        mHandler.post(() -> {
            TRTCCloudListener listener = mListener;
            if (listener != null) {
                callback.accept(listener);
            }
        });
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (params == null || params.roomId <= 0 || params.userId == null || params.userId.isEmpty()) {
            post(l -> l.onError(ERR_ENTER_ROOM_PARAM_NULL, "invalid room or user id", new Bundle()));
            return;
        }
        if (mRoom != null) {
            mRoom.leave(this);
        }
        long start = System.currentTimeMillis();
        mParams = params;
        mRoom = StandInRoom.get(params.roomId);
        List<String> present = mRoom.join(this);
        post(l -> l.onEnterRoom(Math.max(1, System.currentTimeMillis() - start)));
        for (String userId : present) {
            onRemoteEnter(userId);
        }
    }

    public void exitRoom() {
        if (mRoom == null) {
            return;
        }
        mRoom.leave(this);
        mRoom = null;
        mScreenCapturing = false;
        mShownBigStreams.clear();
        mRemoteRenderListeners.clear();
        post(l -> l.onExitRoom(0));
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mLocalView = view;
    }

    public void stopLocalPreview() {
        mLocalView = null;
    }

    public void startLocalAudio() {
    }

    public void setAudioRoute(int route) {
    }

    public void setSystemVolumeType(int type) {
    }

    public void enableAudioEarMonitoring(boolean enable) {
    }

    public void setWatermark(Bitmap image, int streamType, float x, float y, float width) {
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
    }

    public void setBGMVolume(int volume) {
    }

    public void setMicVolumeOnMixing(int volume) {
    }

    /** No camera delivers local frames here, so there is nothing to pass on. */
    public int setLocalVideoRenderListener(int pixelFormat, int bufferType,
                                           TRTCCloudListener.TRTCVideoRenderListener listener) {
        return 0;
    }

    /** No microphone or speaker delivers audio frames here, so there is nothing to pass on. */
    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
    }

    public int setRemoteVideoRenderListener(String userId, int pixelFormat, int bufferType,
                                            TRTCCloudListener.TRTCVideoRenderListener listener) {
        if (listener == null) {
            mRemoteRenderListeners.remove(userId);
        } else {
            mRemoteRenderListeners.put(userId, listener);
        }
        return 0;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        mShownBigStreams.add(userId);
    }

    public void stopRemoteView(String userId) {
        mShownBigStreams.remove(userId);
    }

    /** The other side sends no sub stream here, so there is nothing to show. */
    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteSubStreamView(String userId) {
    }

    /** Hands the text to the room for the other side; false when not in a room. */
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        if (mRoom == null) {
            return false;
        }
        mRoom.keep(new String(data, StandardCharsets.UTF_8));
        return true;
    }

    /** Draws the local preview (userId null); null when there is none or a remote user is asked for. */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        TXCloudVideoView view = userId == null ? mLocalView : null;
        Bitmap bitmap = null;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        Bitmap result = bitmap;
        mHandler.post(() -> listener.onSnapshotComplete(result));
    }

    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam encParams) {
        if (mScreenCapturing) {
            return;
        }
        mScreenCapturing = true;
        post(TRTCCloudListener::onScreenCaptureStarted);
    }

    public void stopScreenCapture() {
        if (!mScreenCapturing) {
            return;
        }
        mScreenCapturing = false;
        post(l -> l.onScreenCaptureStopped(0));
    }

    /** 0: started (the file is created; no microphone fills it), -1: already recording, -2: no file. */
    public int startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams params) {
        if (mAudioRecording) {
            return -1;
        }
        File file = new File(params.filePath);
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs() || !file.isFile() && !file.createNewFile()) {
                return -2;
            }
        } catch (IOException e) {
            return -2;
        }
        mAudioRecording = true;
        return 0;
    }

    public void stopAudioRecording() {
        mAudioRecording = false;
    }

    /** No speaker: a readable file starts and completes at once; any other path reports -1 both times. */
    public void playBGM(String path, BGMNotify notify) {
        int errCode = path != null && new File(path).canRead() ? 0 : -1;
        mHandler.post(() -> {
            notify.onBGMStart(errCode);
            notify.onBGMComplete(errCode);
        });
    }

    // Events from the room's other side.

    void onRemoteEnter(String userId) {
        post(l -> {
            l.onRemoteUserEnterRoom(userId);
            l.onUserVideoAvailable(userId, true);
            l.onUserAudioAvailable(userId, true);
        });
    }

    void onRemoteLeave(String userId) {
        mHandler.post(() -> mShownBigStreams.remove(userId));
        post(l -> l.onRemoteUserLeaveRoom(userId, 0));
    }

    void onRemoteCustomCmd(String userId, int cmdID, int seq, byte[] message) {
        post(l -> l.onRecvCustomCmdMsg(userId, cmdID, seq, message));
    }

    void onQuality(TRTCCloudDef.TRTCQuality local, ArrayList<TRTCCloudDef.TRTCQuality> remote) {
        post(l -> l.onNetworkQuality(local, remote));
    }

    /** A frame reaches the app's render listener only once the app pulls the user's big stream. */
    void onRemoteVideoFrame(String userId, TRTCCloudDef.TRTCVideoFrame frame) {
        mHandler.post(() -> {
            TRTCCloudListener.TRTCVideoRenderListener listener = mRemoteRenderListeners.get(userId);
            if (listener != null && mShownBigStreams.contains(userId)) {
                listener.onRenderVideoFrame(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, frame);
            }
        });
    }
}
