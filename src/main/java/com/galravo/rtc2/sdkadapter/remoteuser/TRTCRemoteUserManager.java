package com.galravo.rtc2.sdkadapter.remoteuser;

import android.graphics.Bitmap;

import com.galravo.rtc2.IVideoRenderListener;
import com.galravo.rtc2.sdkadapter.ConfigHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

/**
 * Shows and hides the remote users' streams and keeps the cloud mix in line with them.
 */
public class TRTCRemoteUserManager {

    /**
     * Where remote streams are shown.
     */
    public interface IView {
        TXCloudVideoView getRemoteUserViewById(String userId, int streamType);

        void onRemoteViewStatusUpdate(String userId, boolean enableVideo);

        void onSnapshotRemoteView(Bitmap bmp);
    }

    private final TRTCCloud mTRTCCloud;
    private final IView mIView;
    private final boolean mIsCustomRender;
    private String mMixUserId;

    /**
     * @param isCustomRender frames only go to the render listener, not into the views
     */
    public TRTCRemoteUserManager(TRTCCloud trtcCloud, IView view, boolean isCustomRender) {
        mTRTCCloud = trtcCloud;
        mIView = view;
        mIsCustomRender = isCustomRender;
    }

    /**
     * The user whose stream leads the cloud mix.
     */
    public void setMixUserId(String userId) {
        mMixUserId = userId;
    }

    /**
     * Starts showing the stream in the view (the screen's own view for the user when null) and
     * passes its frames to the listener, if any.
     */
    public void remoteUserVideoAvailable(String userId, int streamType, TXCloudVideoView view, IVideoRenderListener renderListener) {
        if (view == null) {
            view = mIView.getRemoteUserViewById(userId, streamType);
        }
        TXCloudVideoView target = mIsCustomRender ? null : view;
        RemoteUserConfig config = RemoteUserConfigHelper.getInstance().getRemoteUser(userId);
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            config.setSubStreamAvailable(true);
            mTRTCCloud.startRemoteSubStreamView(userId, target);
        } else {
            config.setVideoAvailable(true);
            mTRTCCloud.startRemoteView(userId, target);
        }
        if (renderListener != null) {
            mTRTCCloud.setRemoteVideoRenderListener(userId, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_NV21,
                    TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY,
                    (id, type, frame) -> renderListener.onRenderVideoFrame(false, id, type, frame.data, frame.width, frame.height, frame.rotation));
        }
    }

    public void remoteUserVideoUnavailable(String userId, int streamType) {
        RemoteUserConfig config = RemoteUserConfigHelper.getInstance().getRemoteUser(userId);
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            config.setSubStreamAvailable(false);
            mTRTCCloud.stopRemoteSubStreamView(userId);
        } else {
            config.setVideoAvailable(false);
            mTRTCCloud.stopRemoteView(userId);
        }
    }

    public void removeRemoteUser(String userId) {
        mTRTCCloud.stopRemoteView(userId);
        mTRTCCloud.stopRemoteSubStreamView(userId);
        mTRTCCloud.setRemoteVideoRenderListener(userId, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_NV21,
                TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, null);
        RemoteUserConfigHelper.getInstance().removeRemoteUser(userId);
    }

    /**
     * With mixing on, the cloud mixes the mix user's big stream under every remote stream being
     * shown; with it off, the cloud mix is stopped.
     */
    public void updateCloudMixtureParams() {
        if (!ConfigHelper.getInstance().getVideoConfig().isCurIsMix()) {
            mTRTCCloud.setMixTranscodingConfig(null);
            return;
        }
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        addMixUser(config, mMixUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        for (RemoteUserConfig user : RemoteUserConfigHelper.getInstance().getRemoteUserList()) {
            if (user.isVideoAvailable()) {
                addMixUser(config, user.getUserId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
            if (user.isSubStreamAvailable()) {
                addMixUser(config, user.getUserId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
            }
        }
        mTRTCCloud.setMixTranscodingConfig(config);
    }

    private static void addMixUser(TRTCCloudDef.TRTCTranscodingConfig config, String userId, int streamType) {
        TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
        mixUser.userId = userId;
        mixUser.streamType = streamType;
        mixUser.zOrder = config.mixUsers.size() + 1;
        config.mixUsers.add(mixUser);
    }

    /**
     * Stops showing every remote user.
     */
    public void destroy() {
        for (RemoteUserConfig user : RemoteUserConfigHelper.getInstance().getRemoteUserList()) {
            removeRemoteUser(user.getUserId());
        }
    }
}
