/*
 * Callback through which video frames reach the app as NV21 byte arrays, with their size and
 * rotation.
 */
package com.galravo.rtc2;

/**
 * Receives each video frame of a user's stream as NV21 bytes.
 */
@FunctionalInterface
public interface IVideoRenderListener {
    void onRenderVideoFrame(boolean isLocal, String userId, int streamType, byte[] data, int width, int height, int rotation);
}
