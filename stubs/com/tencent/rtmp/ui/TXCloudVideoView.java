// Stand-in for the TRTC SDK's com.tencent.rtmp.ui.TXCloudVideoView (SDK not served here): the view a
// video stream is shown in, a plain FrameLayout; the stand-in room draws no video into it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
