/*
 * Watches a video sink for its first frame and reports that frame's rotated size to a
 * FrameRenderCallback on the main thread. onFrame runs for every frame, so it only posts the
 * notification once. The posted task logs the target view's visible area, calls the callback and
 * then drops the target.
 */
package rtc.client;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;
import com.baijiayun.utils.LogUtil;

import brtc.RenderView;
import brtc.adapter.VideoView;

/**
 * 首帧渲染回调通知
 */
public class FirstFrameRenderListener implements VideoSink {
    private final static String TAG = "FirstRenderListener";
    private final FrameRenderCallback callback;
    private VideoView target;
    private Handler handler;
    /**
     * Set after the first frame, so later frames post nothing and the callback fires once per
     * instance.
     */
    private boolean rendered;

    public FirstFrameRenderListener(FrameRenderCallback callback, VideoView target) {
        this.callback = callback;
        this.target = target;
        rendered = false;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs on the main looper; an empty visible rect only logs a warning and the callback still
     * fires. callback is used without a null check.
     */
    private void notifyFirstFrame(int width, int height) {
        if (target != null) {
            RenderView rendererCanvas = (RendererCanvas)target.getDelegate();
            Rect rect = new Rect();
            rendererCanvas.getView().getGlobalVisibleRect(rect);
            LogUtil.i(TAG, rendererCanvas.getName() + " first frame decoded, surface view visible rect: " + rect);
            if (rect.isEmpty() || rect.width() == 0 || rect.height() == 0) {
                LogUtil.w(TAG, "!!! Video frame may be looks black since visible rect is empty");
            }
        }
        callback.onFrameRendered(width, height, target);
        target = null;
    }

    @Override
    public boolean isPreview() {
        return false;
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        int width = videoFrame.getRotatedWidth();
        int height = videoFrame.getRotatedHeight();
        if (!rendered && handler != null) {
            handler.post(() -> notifyFirstFrame(width, height));
        }
        rendered = true;
    }
}
