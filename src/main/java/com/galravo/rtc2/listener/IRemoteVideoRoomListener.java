/*
 * Callbacks from the room to its screen, with custom and SEI messages already turned into text.
 */
package com.galravo.rtc2.listener;

import android.graphics.Bitmap;

/**
 * What the room tells its screen.
 */
public interface IRemoteVideoRoomListener {
    void onError(int errCode, String errMsg);

    void onEnterRoom(long elapsed);

    void onExitRoom(int reason);

    void onUserEnter(String userId);

    void onUserExit(String userId, int reason);

    /**
     * Carries no user id, only whether the shared sub stream is now available.
     */
    void onUserSubStreamAvailable(boolean available);

    /**
     * message is text here, not the raw bytes the SDK delivers.
     */
    void onRecvCustomCmdMsg(String userId, int cmdId, int seq, String message);

    void onRecvSEIMsg(String userId, String message);

    void onSnapshotLocalView(Bitmap bitmap);

    void onSnapshotRemoteView(Bitmap bitmap);
}
