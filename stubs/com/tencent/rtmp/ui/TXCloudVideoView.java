// Stand-in for Tencent TRTC's video view (com.tencent.rtmp.ui.TXCloudVideoView), which no registry
// serves: a plain FrameLayout that the TRTC stand-in keeps as a user's view; nothing is drawn in it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }
}
