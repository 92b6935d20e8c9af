// Stand-in for CameraView's com.otaliastudios.cameraview.size.SizeSelector
// (com.otaliastudios:cameraview needs AARs not served here): picks the sizes to use from those the
// camera offers.
package com.otaliastudios.cameraview.size;

import java.util.List;

public interface SizeSelector {
    List<Size> select(List<Size> source);
}
