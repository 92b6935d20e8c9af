// Stand-in for CameraView's com.otaliastudios.cameraview.PictureResult
// (com.otaliastudios:cameraview needs AARs not served here): a taken picture; the stand-in device
// takes none.
package com.otaliastudios.cameraview;

/**
 * Empty here; the real result carries the picture data and its size.
 */
public class PictureResult {
}
