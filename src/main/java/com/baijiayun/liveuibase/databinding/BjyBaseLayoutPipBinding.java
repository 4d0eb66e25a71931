/*
 * Finds the close icon, back icon and video container of the picture-in-picture window. bind looks
 * them up one at a time inside a labeled block, which returns the binding once all three are
 * found. A missing view breaks out of the block to the shared throw.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

/**
 * View binding of the picture-in-picture window.
 */
public final class BjyBaseLayoutPipBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final FrameLayout videoContainer;

  private BjyBaseLayoutPipBinding(@NonNull View rootView, @NonNull ImageView closeIv, @NonNull ImageView backIv,
      @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.backIv = backIv;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutPipBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it is exactly the id whose lookup
    // returned null.
    int id;
    missingId: {
      id = R.id.close_iv;
      ImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }
      id = R.id.back_iv;
      ImageView backIv = rootView.findViewById(id);
      if (backIv == null) {
        break missingId;
      }
      id = R.id.video_container;
      FrameLayout videoContainer = rootView.findViewById(id);
      if (videoContainer == null) {
        break missingId;
      }
      return new BjyBaseLayoutPipBinding(rootView, closeIv, backIv, videoContainer);
    }
    // This is reached only by a break out of missingId, because the block's last statement
    // returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
