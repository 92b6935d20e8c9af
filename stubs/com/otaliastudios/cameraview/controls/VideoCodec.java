// Stand-in for CameraView's com.otaliastudios.cameraview.controls.VideoCodec
// (com.otaliastudios:cameraview needs AARs not served here): the video encoder.
package com.otaliastudios.cameraview.controls;

/**
 * Only H_264; the real enum also has DEVICE_DEFAULT and H_263.
 */
public enum VideoCodec {
    H_264
}
