/*
 * Wraps a FrameLayout container as a RenderView and forwards z-order, fill mode, rotation and
 * mirror settings to an optional delegate view. Each setter stores its value first and passes it
 * on only when a delegate exists, so a delegate attached later through setDelegate gets all four
 * current settings at once.
 */
package brtc.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.utils.LogUtil;

import brtc.BRTCDefine;
import brtc.RenderView;

public class VideoView extends RenderView {

  private boolean mirror;

  private RenderView delegate;
  private View.OnAttachStateChangeListener attachListener;

  public VideoView(Context base) {
    super(base);
  }

  // Logs when the container is attached to or detached from the app view.
  private void addAttachStateListener() {
    // The listener is built once and removes itself on detach, so each registration logs one
    // attach and one detach.
    if (attachListener == null) {
      attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
          LogUtil.d("BRTCVideoView",
              "FrameLayout(" + container.hashCode() + ") for " + streamId + " [+] to app view");
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
          LogUtil.d("BRTCVideoView",
              "FrameLayout(" + container.hashCode() + ") for " + streamId + " [-] to app view");
          view.removeOnAttachStateChangeListener(attachListener);
        }
      };
    }
    container.addOnAttachStateChangeListener(attachListener);
  }

  @Override
  public void createView() {
    // Fills its parent, centred; it must run before updateBackground or addAttachStateListener,
    // which both use container.
    container = new FrameLayout(context);
    container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
  }

  @Override
  @Deprecated
  public void setZOrder(boolean enable, boolean attachViewToTop) {
    this.zOrderEnabled = enable;
    this.attachViewToTop = attachViewToTop;

    if (delegate != null) {
      delegate.setZOrder(enable, attachViewToTop);
    }
  }

  @Override
  @Deprecated
  public void setFillMode(BRTCDefine.BRTCVideoFillMode fillMode) {
    this.fillMode = fillMode;
    if (delegate != null) {
      delegate.setFillMode(fillMode);
    }
  }

  @Override
  @Deprecated
  public void setVideoRotation(int rotation) {
    this.rotation = rotation;
    if (delegate != null) {
      delegate.setVideoRotation(rotation);
    }
  }

  @Override
  public void setMirror(boolean mirror) {
    this.mirror = mirror;
    if (delegate != null) {
      delegate.setMirror(mirror);
    }
  }

  @Override
  public void updateBackground() {
    // Sets a colour only while highlightBackground is on; turning it off leaves the previous
    // background in place.
    if (highlightBackground) {
      container.setBackgroundColor(0xFF4FACFE);
    }
  }

  public Context getHostContext() {
    return context;
  }

  public RenderView getDelegate() {
    return delegate;
  }

  /**
   * A null delegate only detaches it; the stored settings stay and are sent to the next delegate
   * that is set.
   */
  public void setDelegate(RenderView delegate) {
    this.delegate = delegate;

    if (delegate == null) {
      return;
    }

    delegate.setZOrder(zOrderEnabled, attachViewToTop);
    delegate.setFillMode(fillMode);
    delegate.setVideoRotation(rotation);
    delegate.setMirror(mirror);
  }

}
