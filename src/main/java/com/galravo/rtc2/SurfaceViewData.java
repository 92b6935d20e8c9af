/*
 * An immutable holder for one frame. It pairs the frame's bytes with its size, rotation, stream
 * type and local flag. The sender builds it and SurfaceViewTemplate.onDraw reads it.
 */
package com.galravo.rtc2;

/**
 * One NV21 video frame handed to a {@link SurfaceViewTemplate}.
 */
public class SurfaceViewData {

    private final boolean isLocal;
    /**
     * Kept by reference, not copied, so a later change to the array also changes what a redraw of
     * this frame shows.
     */
    private final byte[] data;
    private final int width;
    private final int height;
    /**
     * In degrees, applied clockwise by the canvas. Values of 90 or 270 swap width and height on
     * screen.
     */
    private final int rotation;
    private final int streamType;

    public SurfaceViewData(boolean isLocal, byte[] data, int width, int height, int rotation, int streamType) {
        this.isLocal = isLocal;
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.streamType = streamType;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
