/*
 * Runs one TRTC room session as a process-wide singleton. `initRemoteVideoRoom` builds the room
 * parameters, the SDK managers and the view bindings, and `enterRoom`, `exitRoom` and `onDestroy`
 * then drive the session. SDK callbacks arrive through the implemented listener and view
 * interfaces. Remote video availability is mapped onto views taken from the layout manager, and
 * room events are forwarded to the single `IRemoteVideoRoomListener` field. When `isAClient` is
 * set, captured or selected remote audio frames are copied into a resampler whose output feeds the
 * ASR processor, gated by `isTakingVideo` and `mCurrentUserId`. `initRemoteVideoRoom` must run
 * first, because most other methods dereference `mTRTCCloudManager`, `mTRTCParams` or
 * `mTRTCVideoLayout` without checking for null.
 */
package com.galravo.rtc2.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.situdata.ffmpeg.resample.AudioResampleProcessor;
import com.situdata.ffmpeg.resample.IAudioResampleListener;
import com.galravo.rtc2.IVideoRenderListener;
import com.galravo.rtc2.asr.AudioAsrProcessor;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.rtc2.listener.IRemoteVideoRoomListener;
import com.galravo.rtc2.sdkadapter.ConfigHelper;
import com.galravo.rtc2.sdkadapter.TRTCCloudManager;
import com.galravo.rtc2.sdkadapter.TRTCCloudManagerListener;
import com.galravo.rtc2.sdkadapter.bgm.TRTCBgmManager;
import com.galravo.rtc2.sdkadapter.feature.AudioConfig;
import com.galravo.rtc2.sdkadapter.feature.VideoConfig;
import com.galravo.rtc2.sdkadapter.remoteuser.RemoteUserConfigHelper;
import com.galravo.rtc2.sdkadapter.remoteuser.TRTCRemoteUserManager;
import com.galravo.rtc2.widget.videolayout.TRTCVideoLayoutManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class RemoteVideoRoomManager implements TRTCCloudManagerListener,
    TRTCCloudManager.IView, TRTCRemoteUserManager.IView {


  /**
   * Callback that `playBGM` invokes from `onBGMComplete` once background music playback ends.
   */
  @FunctionalInterface
  public interface OnCompletionListener {
    void onCompletion();
  }

  private TRTCCloudManager mTRTCCloudManager;

  /**
   * Lazily created by `getInstance`, so every caller shares the same room state and SDK managers.
   */
  private static RemoteVideoRoomManager instance;

  private IRemoteVideoRoomListener mRemoteVideoRoomListener;
  private TRTCCloud mTRTCCloud;
  private Context mContext;
  private int mAppScene = 0;
  private TRTCVideoLayoutManager mTRTCVideoLayout;
  /**
   * Holds the id of the user whose video most recently became available; it is written only in
   * `onVideoChange`.
   */
  private String mMainUserId = "";
  private boolean mReceivedVideo = true; //是否观看视频
  private boolean mReceivedAudio = true; //是否观看音频
  private int mVolumeType = 0; //系统音量类型
  private boolean mIsAudioHandFreeMode = true; //是否是免提模式
  /**
   * Passed unchanged into the `TRTCParams` built in `initTRTCSDK`.
   */
  private int sdkAppId = 0; // SDKAppID of the TRTC application
  /**
   * Set by `initRemoteVideoRoom`; when true, `initTRTCSDK` builds the resample and ASR audio
   * pipeline, and the teardown methods only release that pipeline under this flag.
   */
  private boolean isAClient;

  /**
   * Volatile because the audio frame callbacks read it on an SDK thread while `exitRoom`,
   * `stopRecord` or `onDestroy` may set it to null.
   */
  private volatile AudioAsrProcessor audioAsrProcessor;
  /**
   * Set by `startAudioRecording` and cleared by `stopRecord`; while false, no audio frames reach
   * the resampler.
   */
  private boolean isTakingVideo;

  private volatile AudioResampleProcessor audioResampleProcessor;

  private TRTCRemoteUserManager mTRTCRemoteUserManager;
  private TRTCBgmManager mBgmManager;
  private IVideoRenderListener mVideoRenderListener;
  /**
   * Selects whose audio reaches the ASR pipeline. It starts as the local user id, so microphone
   * frames are forwarded. After `setCurrentUserId("B")`, only remote frames from user "B" are
   * forwarded.
   */
  private String mCurrentUserId;

  private TRTCCloudDef.TRTCParams mTRTCParams;


  /**
   * Synchronized so that concurrent first calls cannot create two instances.
   */
  public static synchronized RemoteVideoRoomManager getInstance() {
    if (instance == null) {
      instance = new RemoteVideoRoomManager();
    }
    return instance;
  }

  /**
   * Builds the `TRTCParams` from the room info, then wires the cloud manager, the audio frame
   * hooks, local video rendering, the remote user manager and the BGM manager. Everything after
   * the params depends on them, so they are built first.
   */
  private void initTRTCSDK(RemoteRoomInfo roomInfo) {
    mTRTCParams = new TRTCCloudDef.TRTCParams(sdkAppId,
        roomInfo.getUserId(),
        roomInfo.getUserSig(),
        roomInfo.getRoomId(),
        roomInfo.getPrivateMapKey(),
        "");

    mTRTCCloud = TRTCCloud.sharedInstance(mContext);
    mTRTCCloudManager = new TRTCCloudManager(mContext, mTRTCCloud, mTRTCParams, mAppScene);
    mTRTCCloudManager.setViewListener(this);
    mTRTCCloudManager.setTRTCListener(this);

    // Defaults the ASR source to the local user, which makes `onCapturedRawAudioFrame` forward
    // microphone audio until `setCurrentUserId` changes it.
    this.mCurrentUserId = mTRTCParams.userId;

    // The resampler is started before the audio frame listener is registered, so the field is
    // normally set by the time frames arrive.
    if (isAClient) {
      startAudioResampleThread();
      startAsrThread();
      mTRTCCloudManager.setAudioFrameListener(new TRTCCloudListener.TRTCAudioFrameListener() {
        @Override
        public void onCapturedRawAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
          //TRTC SDK 上报本地麦克风采集到的音视频数据
          // Read once, since exitRoom and stopRecord may null the field on another thread.
          AudioResampleProcessor resampler = audioResampleProcessor;
          // Local microphone frames pass only while recording is on and the selected user is the
          // local user, for example when `mCurrentUserId` and `userId` are both "A".
          if (isTakingVideo
              && mCurrentUserId.equals(mTRTCParams.userId)
              && resampler != null) {
            // The bytes are copied so the resampler holds its own buffer, independent of the SDK
            // frame object after this callback returns.
            byte[] localData = trtcAudioFrame.data.clone();
            resampler.setData(localData);
          }
        }

        @Override
        public void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

        }

        @Override
        public void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame,
            String userId) {
          //TRTC SDK 上报远端用户的音视频数据
          AudioResampleProcessor resampler = audioResampleProcessor;
          // Forwards a remote frame only when it comes from the selected user; frames from every
          // other remote user are ignored.
          if (isTakingVideo
              && mCurrentUserId.equals(userId)
              && resampler != null) {
            byte[] localData = trtcAudioFrame.data.clone();
            resampler.setData(localData);
          }
        }

        @Override
        public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

        }
      });
    }

    // Local camera frames are requested as NV21 byte arrays and relayed to `mVideoRenderListener`
    // with `true` as the first argument; nothing is relayed while that listener is null.
    mTRTCCloud.setLocalVideoRenderListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_NV21,
        TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY,
        new TRTCCloudListener.TRTCVideoRenderListener() {
          @Override
          public void onRenderVideoFrame(String userId, int streamType,
              TRTCCloudDef.TRTCVideoFrame frame) {
            if (mVideoRenderListener != null) {
              mVideoRenderListener.onRenderVideoFrame(true, userId, streamType, frame.data,
                  frame.width, frame.height,
                  frame.rotation);
            }
          }
        });

    // Applies the stored receive flags and then the volume type and hands-free mode, so the SDK
    // starts in the configured audio routing.
    mTRTCCloudManager.initTRTCManager(false, mReceivedAudio, mReceivedVideo);
    mTRTCCloudManager.setSystemVolumeType(mVolumeType);
    mTRTCCloudManager.enableAudioHandFree(mIsAudioHandFreeMode);

    mTRTCRemoteUserManager = new TRTCRemoteUserManager(mTRTCCloud, this, false);
    // The local user id is registered as the mix user, so later calls to
    // `updateCloudMixtureParams` are made relative to this user.
    mTRTCRemoteUserManager.setMixUserId(mTRTCParams.userId);

    mBgmManager = new TRTCBgmManager(mTRTCCloud, mTRTCParams);
  }

  /**
   * Clears per-user config left over from an earlier session before the layout learns which user
   * id is the local one.
   */
  private void initViews() {
    RemoteUserConfigHelper.getInstance().clear();
    mTRTCVideoLayout.setMySelfUserId(mTRTCParams.userId);
  }

  /**
   * On availability, the method finds or allocates a view for the user and stream, binds it and
   * marks that user as main. On loss, it unbinds the stream but recycles the view only for the sub
   * stream, so a big-stream view stays in place and only its status changes. The mixture
   * parameters are recomputed in both cases.
   */
  private void onVideoChange(final String userId, final int streamType, final boolean
      available) {
    if (available) {
      TXCloudVideoView cloudView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
      if (cloudView == null) {
        cloudView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType);
      }
      // `allocCloudVideoView` may return null, in which case the stream is not bound.
      if (cloudView != null) {
        mTRTCRemoteUserManager.remoteUserVideoAvailable(userId, streamType, cloudView,
            mVideoRenderListener);
      }
      if (!userId.equals(mMainUserId)) {
        mMainUserId = userId;
      }
    } else {
      mTRTCRemoteUserManager.remoteUserVideoUnavailable(userId, streamType);
      if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
        mTRTCVideoLayout.recyclerCloudViewView(userId, streamType);
      }
    }

    // Only the big stream drives the video status shown on a user's view; sub-stream changes leave
    // it untouched.
    if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
      mTRTCVideoLayout.updateVideoStatus(userId, available);
    }
    mTRTCRemoteUserManager.updateCloudMixtureParams();
  }

  /**
   * Takes the shared `AudioAsrProcessor` instance that receives the resampled audio.
   */
  private void startAsrThread() {
    audioAsrProcessor = AudioAsrProcessor.getInstance();
  }

  private void startAudioResampleThread() {
    // Chains the resampler into ASR, with each resampled buffer passed to the current
    // `audioAsrProcessor`.
    audioResampleProcessor = new AudioResampleProcessor().setListener(new IAudioResampleListener() {
      @Override
      public void resampledAudioCallback(byte[] newData) {
        // Reads the volatile field once, so a concurrent `stopRecord` setting it to null between
        // the check and the call cannot cause a null dereference here.
        AudioAsrProcessor asr = audioAsrProcessor;
        if (asr != null) {
          asr.setData(newData);
        }
      }
    });
    audioResampleProcessor.start();
  }


  /**
   * Anchors start the camera preview and microphone and mark video as enabled and published. Any
   * other role turns all three config flags off. Ear monitoring follows the stored audio config in
   * both cases, and the room is entered last.
   */
  public void enterRoom() {
    VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
    AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
    mTRTCCloudManager.setSystemVolumeType(mVolumeType);
    if (mTRTCParams.role == TRTCCloudDef.TRTCRoleAnchor) {
      startLocalPreview();
      videoConfig.setEnableVideo(true);
      videoConfig.setPublishVideo(true);
      mTRTCCloudManager.startLocalAudio();
      audioConfig.setEnableAudio(true);
    } else {
      videoConfig.setEnableVideo(false);
      audioConfig.setEnableAudio(false);
      videoConfig.setPublishVideo(false);
    }
    mTRTCCloudManager.enableEarMonitoring(audioConfig.isEnableEarMonitoring());
    mTRTCCloudManager.enterRoom();
  }

  /**
   * The ASR processor is stopped before the resampler, then the preview is stopped, the recording
   * flag is cleared and the SDK leaves the room.
   */
  public void exitRoom() {
    if (isAClient && audioAsrProcessor != null) {
      audioAsrProcessor.stopRecord();
      audioAsrProcessor = null;
    }

    if (isAClient && audioResampleProcessor != null) {
      audioResampleProcessor.stopResample();
      audioResampleProcessor = null;
    }
    stopLocalPreview();
    ConfigHelper.getInstance().getAudioConfig().setRecording(false);
    if (mTRTCCloudManager != null) {
      mTRTCCloudManager.exitRoom();
    }
  }


  /**
   * Uses the same find-or-allocate lookup as `onVideoChange`, so a given user and stream keep one
   * view.
   */
  @Override
  public TXCloudVideoView getRemoteUserViewById(String userId, int streamType) {
    TXCloudVideoView videoView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
    if (videoView == null) {
      videoView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType);
    }
    return videoView;
  }

  /**
   * Entry point that must precede every other call. Context, layout and listener are stored first
   * because `initTRTCSDK` and `initViews` read them. Mixing is switched off before the SDK is set
   * up.
   */
  public void initRemoteVideoRoom(Context context, boolean isAClient, RemoteRoomInfo roomInfo,
      TRTCVideoLayoutManager videoLayout, IRemoteVideoRoomListener listener) {
    this.mContext = context;
    this.mTRTCVideoLayout = videoLayout;
    this.mRemoteVideoRoomListener = listener;
    this.isAClient = isAClient;
    ConfigHelper.getInstance().getVideoConfig().setCurIsMix(false);
    initTRTCSDK(roomInfo);
    initViews();
  }

  @Override
  public void onConnectOtherRoom(String userId, int errCode, String errMsg) {

  }

  @Override
  public void onDisConnectOtherRoom(int errCode, String errMsg) {
    // Resets the shared PK config when the cross-room connection ends.
    ConfigHelper.getInstance().getPkConfig().reset();
  }


  @Override
  public void onEnterRoom(long elapsed) {
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onEnterRoom(elapsed);
    }
  }

  @Override
  public void onError(int errCode, String errMsg, Bundle extraInfo) {
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onError(errCode, errMsg);
    }
  }

  @Override
  public void onExitRoom(int reason) {
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onExitRoom(reason);
    }
  }

  /**
   * Updates the local user's quality and then each remote user's quality on that user's view.
   */
  @Override
  public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality,
      ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    mTRTCVideoLayout.updateNetworkQuality(localQuality.userId, localQuality.quality);
    for (TRTCCloudDef.TRTCQuality quality : remoteQuality) {
      mTRTCVideoLayout.updateNetworkQuality(quality.userId, quality.quality);
    }
  }

  /**
   * Null or empty payloads are dropped; anything else is decoded as UTF-8 before it is passed on.
   */
  @Override
  public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    if (message != null && message.length > 0) {
      String extInfo = new String(message, StandardCharsets.UTF_8);
      if (mRemoteVideoRoomListener != null) {
        mRemoteVideoRoomListener.onRecvCustomCmdMsg(userId, cmdID, seq, extInfo);
      }
    }
  }

  @Override
  public void onRecvSEIMsg(String userId, byte[] message) {
    if (message != null && message.length > 0) {
      String extInfo = new String(message, StandardCharsets.UTF_8);
      if (mRemoteVideoRoomListener != null) {
        mRemoteVideoRoomListener.onRecvSEIMsg(userId, extInfo);
      }
    }
  }


  @Override
  public void onRemoteViewStatusUpdate(String userId, boolean userState) {
    mTRTCVideoLayout.updateVideoStatus(userId, userState);
  }

  @Override
  public void onScreenCaptureStarted() {
    Log.e("屏幕分享", "onScreenCaptureStarted");
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onUserSubStreamAvailable(true);
    }
  }

  /**
   * After screen capture ends, the local preview is reattached to the local big-stream view.
   */
  @Override
  public void onScreenCaptureStopped(int reason) {
    Log.e("屏幕分享", "onScreenCaptureStopped " + reason);
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onUserSubStreamAvailable(false);
    }
    restartLocalPreview();
  }

  @Override
  public void onSnapshotLocalView(Bitmap bitmap) {
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onSnapshotLocalView(bitmap);
    }
  }

  @Override
  public void onSnapshotRemoteView(Bitmap bitmap) {
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onSnapshotRemoteView(bitmap);
    }
  }

  @Override
  public void onStartLinkMic() {

  }

  @Override
  public void onUserEnter(String userId) {
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onUserEnter(userId);
    }
  }

  /**
   * Both of the user's views are recycled before the mixture is recomputed, so the mix no longer
   * includes the departed user.
   */
  @Override
  public void onUserExit(String userId, int reason) {
    mTRTCRemoteUserManager.removeRemoteUser(userId);
    mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
    mTRTCRemoteUserManager.updateCloudMixtureParams();
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onUserExit(userId, reason);
    }
  }

  /**
   * Sub-stream changes update the views first and then notify the listener with only the
   * availability flag.
   */
  @Override
  public void onUserSubStreamAvailable(String userId, boolean available) {
    onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, available);
    if (mRemoteVideoRoomListener != null) {
      mRemoteVideoRoomListener.onUserSubStreamAvailable(available);
    }
  }

  @Override
  public void onAudioEffectFinished(int effectId, int code) {

  }

  @Override
  public void onAudioVolumeEvaluationChange(boolean enable) {
  }


  @Override
  public void onFirstVideoFrame(String userId, int streamType, int width, int height) {

  }

  @Override
  public void onMuteLocalAudio(boolean mute) {
  }

  @Override
  public void onMuteLocalVideo(boolean mute) {

  }

  @Override
  public void onStatistics(TRTCStatistics trtcStatistics) {
  }

  @Override
  public void onUserAudioAvailable(String userId, boolean available) {

  }

  /**
   * Camera video from a remote user is handled as the big stream.
   */
  @Override
  public void onUserVideoAvailable(String userId, boolean available) {
    onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, available);
  }

  @Override
  public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
  }

  public boolean isTakingVideo() {
    return isTakingVideo;
  }

  /**
   * Releases the SDK managers and the audio pipeline without calling `exitRoom`.
   */
  public void onDestroy() {
    if (mTRTCCloudManager != null) {
      mTRTCCloudManager.destroy();
    }
    if (mTRTCRemoteUserManager != null) {
      mTRTCRemoteUserManager.destroy();
    }
    if (isAClient && audioAsrProcessor != null) {
      audioAsrProcessor.stopRecord();
      audioAsrProcessor = null;
    }
    if (isAClient && audioResampleProcessor != null) {
      audioResampleProcessor.stopResample();
      audioResampleProcessor = null;
    }
  }

  /**
   * `listener` is called from `onBGMComplete` whatever `errCode` is.
   */
  public void playBGM(String filePath, OnCompletionListener listener) {
    mBgmManager.playBGM(filePath, 1, 100, 100, new TRTCCloud.BGMNotify() {
      @Override
      public void onBGMStart(int errCode) {

      }

      @Override
      public void onBGMProgress(long progress, long duration) {

      }

      @Override
      public void onBGMComplete(int errCode) {
        listener.onCompletion();
      }
    });
  }

  /**
   * Uses `find` rather than `alloc`, so it reuses the view that `startLocalPreview` allocated.
   */
  public void restartLocalPreview() {
    TXCloudVideoView localVideoView = mTRTCVideoLayout.findCloudViewView(mTRTCParams.userId,
        TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    mTRTCCloudManager.setLocalPreviewView(localVideoView);
    mTRTCCloudManager.restartLocalPreview();
  }

  public boolean sendCustomMsg(String data) {
    return mTRTCCloudManager.sendCustomMsg(data);
  }

  public void setCurrentUserId(String userId) {
    this.mCurrentUserId = userId;
  }

  public void setVideoRenderListener(IVideoRenderListener listener) {
    this.mVideoRenderListener = listener;
  }


  public void setWatermark(Bitmap watermarkBitmap) {
    mTRTCCloudManager.setWatermark(watermarkBitmap);
  }


  public void snapshotLocalView() {
    mTRTCCloudManager.snapshotLocalView();
  }

  /**
   * Setting `isTakingVideo` here opens the audio forwarding to ASR, but only when the cloud
   * manager exists.
   */
  public void startAudioRecording(String filePath) {
    if (mTRTCCloudManager != null) {
      mTRTCCloudManager.startAudioRecording(filePath);
      isTakingVideo = true;
    }
  }

  /**
   * Allocates the local big-stream view before the SDK starts rendering into it.
   */
  public void startLocalPreview() {
    TXCloudVideoView localVideoView = mTRTCVideoLayout.allocCloudVideoView(mTRTCParams.userId,
        TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    mTRTCCloudManager.setLocalPreviewView(localVideoView);
    mTRTCCloudManager.startLocalPreview();
  }

  /**
   * Records through `TRTCCloud` directly and returns the SDK's result code; it does not touch
   * `isTakingVideo`.
   */
  public int startRecordAudio(String filePath) {
    TRTCCloudDef.TRTCAudioRecordingParams recordingParams
        = new TRTCCloudDef.TRTCAudioRecordingParams();
    recordingParams.filePath = filePath;
    return mTRTCCloud.startAudioRecording(recordingParams);
  }

  public void startScreenShare() {
    if (mTRTCCloudManager != null) {
      mTRTCCloudManager.startScreenShare();
    }
  }

  /**
   * Stops the SDK preview, then returns the local big-stream view to the layout.
   */
  public void stopLocalPreview() {
    if (mTRTCCloudManager != null) {
      mTRTCCloudManager.stopLocalPreview();
    }
    if (mTRTCVideoLayout != null) {
      mTRTCVideoLayout.recyclerCloudViewView(mTRTCParams.userId,
          TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }
  }

  /**
   * Stops ASR and resampling and closes the gate. These processor references are created only in
   * `initTRTCSDK`, so they stay null until the room is initialised again.
   */
  public void stopRecord() {
    if (isAClient && audioAsrProcessor != null) {
      audioAsrProcessor.stopRecord();
      audioAsrProcessor = null;
    }
    if (isAClient && audioResampleProcessor != null) {
      audioResampleProcessor.stopResample();
      audioResampleProcessor = null;
    }
    isTakingVideo = false;
  }

  public void stopRecordAudio() {
    mTRTCCloud.stopAudioRecording();
  }


  public void stopScreenShare() {
    if (mTRTCCloudManager != null) {
      mTRTCCloudManager.stopScreenShare();
    }
  }

  public void switchBigToRemote() {
  }

}
