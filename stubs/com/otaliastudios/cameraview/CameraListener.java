// Stand-in for CameraView's com.otaliastudios.cameraview.CameraListener
// (com.otaliastudios:cameraview needs AARs not served here): camera events, all optional.
package com.otaliastudios.cameraview;

/**
 * The real class also has other callbacks, such as onCameraOpened and onCameraError.
 */
public abstract class CameraListener {

    public void onPictureTaken(PictureResult result) {
    }

    public void onVideoTaken(VideoResult result) {
    }

    public void onOrientationChanged(int orientation) {
    }
}
