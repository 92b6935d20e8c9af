// Stand-in for CameraView's com.otaliastudios.cameraview.controls.Flash
// (com.otaliastudios:cameraview needs AARs not served here): the flash mode.
package com.otaliastudios.cameraview.controls;

/**
 * Only OFF and ON; the real enum also has AUTO and TORCH.
 */
public enum Flash {
    OFF, ON
}
