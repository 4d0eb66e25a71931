// Stand-in for the WebRTC fork's SurfaceViewRenderer (com.baijiayun), which no registry serves: a SurfaceView that takes
// frames and counts them (no GL draws here); it keeps a resource name for its statistics.
package com.baijiayun;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private String resourceName = "";
    private int framesRendered;
    private int frameWidth;
    private int frameHeight;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public synchronized EglRenderer.EglRenderState getRenderState() {
        return new EglRenderer.EglRenderState(framesRendered, frameWidth, frameHeight);
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        framesRendered++;
        frameWidth = frame.getRotatedWidth();
        frameHeight = frame.getRotatedHeight();
    }

    public synchronized void clearImage() {
        frameWidth = 0;
        frameHeight = 0;
    }
}
