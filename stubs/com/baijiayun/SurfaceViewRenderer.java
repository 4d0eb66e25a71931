// Stand-in for the WebRTC fork's SurfaceViewRenderer (com.baijiayun), which no registry serves: a SurfaceView that takes
// frames and counts them (no GL draws here); it keeps a resource name for its statistics, and the
// mirror and scaling it is given. While initialised it reports the first frame and each change of
// frame size to its RendererEvents.
package com.baijiayun;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private String resourceName = "";
    private int framesRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private boolean mirror;
    private boolean mirrorVertically;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private RendererCommon.RendererEvents rendererEvents;
    private boolean initialized;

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

    public synchronized void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        initialized = true;
    }

    public synchronized void release() {
        initialized = false;
        rendererEvents = null;
    }

    public synchronized void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public synchronized void setMirrorVertically(boolean mirrorVertically) {
        this.mirrorVertically = mirrorVertically;
    }

    public synchronized boolean isMirrored() {
        return mirror;
    }

    public synchronized void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        boolean sizeChanged = frameWidth != frame.getRotatedWidth() || frameHeight != frame.getRotatedHeight()
                || frameRotation != frame.getRotation();
        framesRendered++;
        frameWidth = frame.getRotatedWidth();
        frameHeight = frame.getRotatedHeight();
        frameRotation = frame.getRotation();
        if (initialized && rendererEvents != null) {
            if (framesRendered == 1) {
                rendererEvents.onFirstFrameRendered();
            }
            if (sizeChanged) {
                rendererEvents.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frameRotation);
            }
        }
    }

    public synchronized void clearImage() {
        frameWidth = 0;
        frameHeight = 0;
    }
}
