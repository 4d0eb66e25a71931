package org.jaltavia.webrtc.sdk;

import android.content.Context;

import com.baijiayun.RendererCommon;
import com.baijiayun.SurfaceViewRenderer;

/**
 * The view that shows a stream's video. A preview renderer takes a local stream's preview frames.
 */
public class VloudViewRenderer extends SurfaceViewRenderer {
    private boolean preview;

    public VloudViewRenderer(Context context) {
        super(context);
    }

    /**
     * Initialises the renderer on the client's shared EGL context, under the given name.
     */
    public void init(RendererCommon.RendererEvents rendererEvents, String name) {
        setResourceName(name);
        init(VloudClient.getEglBase().getEglBaseContext(), rendererEvents);
    }

    public void setIsPreview(boolean preview) {
        this.preview = preview;
    }

    @Override
    public boolean isPreview() {
        return preview;
    }
}
