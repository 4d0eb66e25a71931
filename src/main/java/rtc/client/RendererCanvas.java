/*
 * Wraps a VloudViewRenderer as a RenderView and ties the renderer's lifetime to window attachment:
 * attaching posts renderer init to the handler, and detaching posts release of the detached view.
 * The eglContextCreated flag pairs init and release, so repeated attach or detach events post only
 * once. The mirror, fill mode, rotation and z-order setters store their values and post the
 * renderer calls to the handler, and init replays mirror, fill mode and rotation onto each new
 * renderer. Fill mode and rotation reach the renderer only once setViewContainer has set a
 * container, because those setters return early without one.
 */
package rtc.client;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.Logging;
import com.baijiayun.RendererCommon;
import com.baijiayun.utils.LogUtil;

import org.jaltavia.webrtc.sdk.VloudViewRenderer;

import brtc.BRTCDefine;
import brtc.RenderView;

public class RendererCanvas extends RenderView {
  /**
   * Inset applied to all four sides of the renderer when useMargin is set.
   */
  private static final int margin = 10;
  private FrameLayout viewContainer;
  private View.OnAttachStateChangeListener attachListener;
  /**
   * True from a posted init until the next posted release, so a second attach or detach before the
   * other event posts nothing.
   */
  private boolean eglContextCreated;
  /**
   * Last z-order value stored; setViewContainer applies it to the renderer it adds, and
   * applyZOrderMediaOverlay compares new values against it.
   */
  private boolean zOrderMediaOverlay;

  private boolean mirrorVertical;
  private boolean mirrorHorizontal;

  public RendererCanvas(Context context) {
    super(context);
  }

  @Override public void init() {
    LogUtil.d("EGLDEBUG", "init() " + attachListener);
    // Each call builds a new renderer. The attach listener is created only once and reused for
    // every renderer.
    videoView = new VloudViewRenderer(context);
    if (attachListener == null) {
      attachListener = new View.OnAttachStateChangeListener() {
        @Override public void onViewAttachedToWindow(View view) {
          LogUtil.d("EGLDEBUG", "onViewAttachedToWindow() " + name + " viewContainer: " + viewContainer);
          if (name != null && viewContainer != null) {
            LogUtil.i("BRTCVideoView", "VloudViewRenderer(" + videoView.hashCode() + ") for " + name + " [+] to FrameLayout " + viewContainer.hashCode());
          }
          createEglContext();
        }

        @Override public void onViewDetachedFromWindow(View view) {
          LogUtil.d("EGLDEBUG", "onViewDetachedFromWindow() " + name + " viewContainer: " + viewContainer);
          if (name != null && viewContainer != null) {
            LogUtil.i("BRTCVideoView", "VloudViewRenderer(" + videoView.hashCode() + ") for " + name + " [-] from FrameLayout " + viewContainer.hashCode());
          }
          destroyEglContext(view);
        }
      };
    }

    // Renderer init and release happen only through this listener, so a renderer without it is
    // never initialised.
    videoView.addOnAttachStateChangeListener(attachListener);
    // Replays the stored state onto the new renderer; fill mode and rotation are applied only if a
    // container is already set.
    setMirror(mirrorHorizontal, mirrorVertical);
    setFillMode(fillMode);
    setVideoRotation(rotation);
  }

  private void createEglContext() {
    LogUtil.d("EGLDEBUG", "createEglContext: "+ eglContextCreated +" view: "+ videoView);
    if (!eglContextCreated) {
      // The flag is set right away, not inside the task, so another attach before the task runs
      // posts no second init.
      handler.post(() -> initRendererAsync());
      eglContextCreated = true;
    }
    LogUtil.d("EGLDEBUG", "createEglContext: "+ eglContextCreated +" view: "+ videoView);
  }

  private void destroyEglContext(View detached) {
    LogUtil.d("EGLDEBUG", "destroyEglContext: "+ eglContextCreated +" view: "+ videoView);
    // The renderer that detached is released, even if init has replaced videoView since.
    if (eglContextCreated) {
      // The detached view is captured in the task, so the release targets that renderer.
      handler.post(() -> releaseView(detached));
      eglContextCreated = false;
    }
    LogUtil.d("EGLDEBUG", "destroyEglContext: "+ eglContextCreated +" view: "+ videoView);
  }

  /**
   * Both do nothing here; the renderer is built in init and released through the detach callback.
   */
  @Override public void dispose() {
  }

  @Override public void createView() {
  }

  // The app's VideoView hands its z-order and mirror on in these forms.
  @Override public void setZOrder(boolean enable, boolean attachViewToTop) {
    setZOrderMediaOverlay(enable);
  }

  @Override public void setMirror(boolean mirror) {
    // Only the horizontal flag changes; the stored vertical flag is passed back unchanged.
    setMirror(mirror, mirrorVertical);
  }

  @Override public void updateBackground() {
  }

  @Override public void setMirror(boolean mirrorHorizontal, boolean mirrorVertical) {
    // The renderer is captured now, so the posted task applies to it even if init replaces
    // videoView first. The flags are kept for init to replay.
    this.mirrorHorizontal = mirrorHorizontal;
    this.mirrorVertical = mirrorVertical;
    VloudViewRenderer renderer = (VloudViewRenderer) videoView;
    handler.post(()-> {
      renderer.setMirror(mirrorHorizontal);
      renderer.setMirrorVertically(mirrorVertical);
      renderer.requestLayout();
    });
  }

  @Override public void setFillMode(BRTCDefine.BRTCVideoFillMode fillMode) {
    this.fillMode = fillMode;
    // Without a container the mode is only stored, and a later init or setFillMode call applies
    // it.
    if (viewContainer == null) return;
    VloudViewRenderer renderer = (VloudViewRenderer) videoView;
    handler.post(() -> {
      // Every mode other than Fill, Fit included, maps to aspect fit.
      switch (fillMode) {
        case BRTCVideoFillMode_Fill:
          renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
          break;
        case BRTCVideoFillMode_Fit:
        default:
          renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
          break;
      }
        renderer.requestLayout();
    });
  }

  @Override public void setVideoRotation(int rotation) {
    this.rotation = rotation;
    if (viewContainer == null) return;
    VloudViewRenderer renderer = (VloudViewRenderer) videoView;
    // rotation is taken as a BRTCVideoRotation ordinal. An out-of-range value throws
    // ArrayIndexOutOfBoundsException on the calling thread, before anything is posted. The value
    // is stored before the container check, so init can apply it later.
    BRTCDefine.BRTCVideoRotation r = BRTCDefine.BRTCVideoRotation.values()[rotation];
    handler.post(()-> {
      switch (r) {
        case BRTCVideoRotation_90:
          renderer.setRotation(90);
          break;
        case BRTCVideoRotation_180:
          renderer.setRotation(180);
          break;
        case BRTCVideoRotation_270:
          renderer.setRotation(270);
          break;
        case BRTCVideoRotation_0:
        default:
          renderer.setRotation(0);
          break;
      }
        renderer.requestLayout();
    });
  }

  @Override public void setZOrderMediaOverlay(boolean mediaOverlay) {
    // The comparison, the re-add and the store of the new value all run inside the posted task.
    handler.post(()-> applyZOrderMediaOverlay(mediaOverlay));
  }

  private void releaseRenderer(VloudViewRenderer renderer) {
    if (renderer != null) {
      LogUtil.i("BRTCVideoView", "release VloudViewRenderer(" + renderer.hashCode() + ") for " + name);
      renderer.release();
    }
  }

  public void setPreview(boolean flag) {
    VloudViewRenderer renderer = (VloudViewRenderer) videoView;
    if (renderer != null) {
      renderer.setIsPreview(flag);
    }
  }

  public void clearAllViews() {
    if (handler != null) {
      // With no handler nothing is posted, so the container keeps its views.
      handler.post(this::removeViewsFromContainer);
    }
  }

  private void removeViewsFromContainer()
  {
    if (viewContainer != null)
    {
      viewContainer.removeAllViews();
      // If the renderer was in a window, removeAllViews above fires the detach callback first, so
      // its release is still posted before the listener is removed. Later attaches of this
      // renderer then start no init.
      videoView.removeOnAttachStateChangeListener(attachListener);
      LogUtil.i("BRTCVideoView", "clearAllViews of FrameLayout(" + viewContainer.hashCode() + ") for " + name);
    }
  }
  public void setViewContainer(View view)
  {
    // A view that is not a FrameLayout is ignored, and the previous container stays.
    if ((view instanceof FrameLayout))
    {
      viewContainer = ((FrameLayout)view);
      // The renderer fills the container and is centred; with useMargin it is inset by 10 on each
      // side.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
      if (useMargin)
      {
        params.bottomMargin = margin;
        params.topMargin = margin;
        params.leftMargin = margin;
        params.rightMargin = margin;
      }
      if (videoView != null)
      {
        viewContainer.addView(videoView, params);
        ((VloudViewRenderer)videoView).setZOrderMediaOverlay(zOrderMediaOverlay);
        LogUtil.i("BRTCVideoView", "setViewContainer(FrameLayout: " + viewContainer.hashCode() + ") for VloudViewRenderer(" + videoView.hashCode() + ") of " + name);
      }
    }
  }

  private void applyZOrderMediaOverlay(boolean newZOrderMediaOverlay)
  {
    boolean current = zOrderMediaOverlay;
    VloudViewRenderer view = (VloudViewRenderer) videoView;
    // Nothing changes unless the value differs and both renderer and container exist. The value is
    // still stored below, so a later setViewContainer applies it.
    if (newZOrderMediaOverlay != current && view != null && viewContainer != null)
    {
      view.setZOrderMediaOverlay(newZOrderMediaOverlay);

      // The view is re-added to the container so the new z-order takes effect
      viewContainer.removeAllViews();
      // The listener stays registered through the remove and re-add. When the container is in a
      // window, the detach posts a release and the new attach posts an init, so the renderer is
      // re-initialised after a z-order change.
      videoView.addOnAttachStateChangeListener(attachListener);
      // Reuses the layout params set in setViewContainer, so margins and gravity are kept.
      viewContainer.addView(view, view.getLayoutParams());

      LogUtil.i("BRTCVideoView", "VloudViewRenderer (" + videoView.hashCode() + ") for " + name + " re-add to FrameLayout " + viewContainer.hashCode() + " since z-order media overlay changed to " + newZOrderMediaOverlay);
    }
    zOrderMediaOverlay = newZOrderMediaOverlay;
  }

  private void initRendererAsync() {
    // videoView is read when the task runs, not when it was posted, so a renderer from a later
    // init is the one initialised.
    VloudViewRenderer view = (VloudViewRenderer) videoView;
    initRenderer(view);
  }

  private void releaseView(View detached) {
    VloudViewRenderer view = (VloudViewRenderer) detached;
    releaseRenderer(view);
  }

  private void initRenderer(VloudViewRenderer renderer) {
    if (renderer != null) {
      LogUtil.i("BRTCVideoView", "init VloudViewRenderer(" + renderer.hashCode() + ") for " + name);

      // The render events are only logged and reported; they change no state.
      renderer.init(new RendererCommon.RendererEvents() {
        @Override public void onFirstFrameRendered() {
          String message = "onFirstFrameRendered(" + renderer.hashCode() + ") for " + name;
          Logging.report(Logging.Severity.LS_INFO, "BRTCVideoView", message);
          LogUtil.i("BRTCVideoView", message);
        }

        @Override public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
          String message = "onFrameResolutionChanged(" + renderer.hashCode() + ")(" + videoWidth + "x" + videoHeight + "," + rotation + ") for " + name;
          Logging.report(Logging.Severity.LS_INFO, "BRTCVideoView", message);
          LogUtil.i("BRTCVideoView", message);
        }
      }, name);
    }
  }
}
