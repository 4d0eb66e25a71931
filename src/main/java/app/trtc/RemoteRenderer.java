/*
 * Fills in RenderView for TRTC. The setters only record the fill mode, rotation, z-order and
 * mirror values. createView is empty, so the base constructor builds no container, and videoView
 * stays null until setView makes one; getView then returns it.
 */
package app.trtc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.rtmp.ui.TXCloudVideoView;

import brtc.BRTCDefine;
import brtc.RenderView;

/**
 * The TRTC view behind an app's VideoView: setView puts a TXCloudVideoView into the app's container,
 * and getView hands it to TRTC.
 */
public class RemoteRenderer extends RenderView {
    /**
     * Kept only here, as RenderView has no mirror field.
     */
    private boolean mirror;

    public RemoteRenderer(Context context) {
        super(context);
    }

    /** Replaces what the container showed with a new TXCloudVideoView. */
    public void setView(View parent) {
        // Each call makes a new view and drops the last one. When parent is not a ViewGroup, the
        // view is kept but shown nowhere.
        videoView = new TXCloudVideoView(context);
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
            ((ViewGroup) parent).addView(videoView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void createView() {
    }

    @Override
    public void setZOrder(boolean enable, boolean attachViewToTop) {
        this.zOrderEnabled = enable;
        this.attachViewToTop = attachViewToTop;
    }

    @Override
    public void setFillMode(BRTCDefine.BRTCVideoFillMode fillMode) {
        this.fillMode = fillMode;
    }

    @Override
    public void setVideoRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    @Override
    public void updateBackground() {
        if (highlightBackground && videoView != null) {
            videoView.setBackgroundColor(0xFF4FACFE);
        }
    }
}
