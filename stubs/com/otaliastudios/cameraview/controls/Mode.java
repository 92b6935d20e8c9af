// Stand-in for CameraView's com.otaliastudios.cameraview.controls.Mode
// (com.otaliastudios:cameraview needs AARs not served here): picture or video mode.
package com.otaliastudios.cameraview.controls;

public enum Mode {
    PICTURE, VIDEO
}
