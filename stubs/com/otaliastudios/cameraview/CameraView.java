// Stand-in for CameraView's com.otaliastudios.cameraview.CameraView (com.otaliastudios:cameraview
// needs AARs not served here): a plain view standing in for the camera device. It keeps the opened
// and recording states; no camera delivers frames, pictures or videos, so listeners are never
// called and the settings have nothing to act on.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.VideoCodec;
import com.otaliastudios.cameraview.size.SizeSelector;

import java.io.File;

public class CameraView extends FrameLayout {

    private Mode mode = Mode.PICTURE;
    private boolean opened;
    private boolean takingVideo;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * The listener is dropped here; the real view keeps it and calls it on camera events.
     */
    public void addCameraListener(CameraListener listener) {
    }

    public void setVideoCodec(VideoCodec codec) {
    }

    public void setVideoBitRate(int bitRate) {
    }

    public void setVideoSize(SizeSelector selector) {
    }

    public void setFlash(Flash flash) {
    }

    public void setSmallCameraViewIsMovable(boolean movable) {
    }

    public void open() {
        opened = true;
    }

    public void close() {
        takingVideo = false;
        opened = false;
    }

    public void destroy() {
        close();
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isTakingVideo() {
        return takingVideo;
    }

    /**
     * This only sets the flag; unlike the real view, it writes no file and never calls
     * onVideoTaken.
     */
    public void takeVideo(File file) {
        takingVideo = opened && mode == Mode.VIDEO;
    }

    public void takeVideoSnapshot(File file) {
        takeVideo(file);
    }

    public void stopVideo() {
        takingVideo = false;
    }

    /**
     * Does nothing, where the real view captures a picture and calls onPictureTaken.
     */
    public void takePicture() {
    }

    public void toggleFacing() {
    }
}
