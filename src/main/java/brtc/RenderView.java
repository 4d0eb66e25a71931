package brtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view the engines render a stream into. The constructor calls createView, which builds the
 * container the app attaches; a subclass keeps the render settings and puts its own video view in
 * it.
 */
public abstract class RenderView {
    public Context context;
    public FrameLayout container;
    public String streamId;
    public String name;
    public View videoView;
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean zOrderEnabled;
    public boolean attachViewToTop;
    public BRTCDefine.BRTCVideoFillMode fillMode = BRTCDefine.BRTCVideoFillMode.BRTCVideoFillMode_Fill;
    public int rotation;
    public boolean highlightBackground;

    public RenderView(Context context) {
        this.context = context;
        createView();
    }

    public abstract void createView();

    public abstract void setZOrder(boolean enable, boolean attachViewToTop);

    public abstract void setFillMode(BRTCDefine.BRTCVideoFillMode fillMode);

    public abstract void setVideoRotation(int rotation);

    public abstract void setMirror(boolean mirror);

    public abstract void updateBackground();

    /** The video view the engine draws into, when there is one. */
    public View getView() {
        return videoView;
    }

    /** The container the app puts on screen. */
    public View getAttachedView() {
        return container;
    }
}
