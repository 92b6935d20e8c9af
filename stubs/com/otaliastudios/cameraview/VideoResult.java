// Stand-in for CameraView's com.otaliastudios.cameraview.VideoResult (com.otaliastudios:cameraview
// needs AARs not served here): a taken video; the stand-in device takes none.
package com.otaliastudios.cameraview;

/**
 * Empty here; the real result carries the video file.
 */
public class VideoResult {
}
