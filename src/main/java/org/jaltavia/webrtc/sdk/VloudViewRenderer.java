package org.jaltavia.webrtc.sdk;

import android.content.Context;

import com.baijiayun.SurfaceViewRenderer;

/**
 * The view that shows a stream's video.
 */
public class VloudViewRenderer extends SurfaceViewRenderer {
    public VloudViewRenderer(Context context) {
        super(context);
    }
}
