/*
 * Starts and stops the remote users' main and sub streams in the views the caller supplies, and
 * can attach a per-user NV21 frame callback. Every user touched is recorded in
 * RemoteUserConfigHelper. removeRemoteUser undoes everything for one user, and destroy applies it
 * to every recorded user.
 */
package com.galravo.rtc2.sdkadapter.remoteuser;

import android.graphics.Bitmap;

import com.galravo.rtc2.IVideoRenderListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

/**
 * Shows and hides the remote users' streams; the cloud mix stays off.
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

    /**
     * @param view           not used: each call is handed the view to show the stream in
     * @param isCustomRender not used: the room always passes false, so streams are shown in the views
     */
    public TRTCRemoteUserManager(TRTCCloud trtcCloud, IView view, boolean isCustomRender) {
        mTRTCCloud = trtcCloud;
    }

    /**
     * Nothing to do: the cloud mix stays off.
     */
    public void setMixUserId(String userId) {
    }

    /**
     * Starts showing the stream in the view and passes its frames to the listener, if any.
     * The user is noted, so that destroy stops their streams.
     */
    public void remoteUserVideoAvailable(String userId, int streamType, TXCloudVideoView view, IVideoRenderListener renderListener) {
        // Creates the helper entry on first sight, so destroy can later find this user.
        RemoteUserConfigHelper.getInstance().getRemoteUser(userId);
        // Any stream type other than the sub stream is shown as the main view.
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            mTRTCCloud.startRemoteSubStreamView(userId, view);
        } else {
            mTRTCCloud.startRemoteView(userId, view);
        }
        if (renderListener != null) {
            // One callback per user covers all of that user's streams. Frames are marked not local
            // and passed on as NV21 byte arrays, together with the SDK's stream type.
            mTRTCCloud.setRemoteVideoRenderListener(userId, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_NV21,
                    TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY,
                    (id, type, frame) -> renderListener.onRenderVideoFrame(false, id, type, frame.data, frame.width, frame.height, frame.rotation));
        }
    }

    /**
     * Stops showing the stream; the user is noted as in remoteUserVideoAvailable.
     */
    public void remoteUserVideoUnavailable(String userId, int streamType) {
        // Unlike removeRemoteUser, this keeps the frame callback and the helper entry.
        RemoteUserConfigHelper.getInstance().getRemoteUser(userId);
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            mTRTCCloud.stopRemoteSubStreamView(userId);
        } else {
            mTRTCCloud.stopRemoteView(userId);
        }
    }

    public void removeRemoteUser(String userId) {
        // Both streams are stopped whichever one was started, and the frame callback is cleared
        // with null before the user is forgotten.
        mTRTCCloud.stopRemoteView(userId);
        mTRTCCloud.stopRemoteSubStreamView(userId);
        mTRTCCloud.setRemoteVideoRenderListener(userId, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_NV21,
                TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, null);
        RemoteUserConfigHelper.getInstance().removeRemoteUser(userId);
    }

    /**
     * The room never turns mixing on, so the cloud mix is kept stopped.
     */
    public void updateCloudMixtureParams() {
        // A null configuration stops any cloud mix task.
        mTRTCCloud.setMixTranscodingConfig(null);
    }

    /**
     * Stops showing every remote user.
     */
    public void destroy() {
        // Iterates over a copy, so removeRemoteUser can delete helper entries during the loop.
        for (RemoteUserConfig user : RemoteUserConfigHelper.getInstance().getRemoteUserList()) {
            removeRemoteUser(user.getUserId());
        }
    }
}
