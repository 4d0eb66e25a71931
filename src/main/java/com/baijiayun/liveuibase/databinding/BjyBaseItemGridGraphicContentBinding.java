/*
 * Wraps a layout whose root is itself the picture view, so getRoot and itemGraphicIv return the
 * same ImageFilterView. bind does no id lookup. It only casts the root, so any root of another
 * type throws ClassCastException.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of one picture of the graphic live grid: the picture is the whole layout.
 */
public final class BjyBaseItemGridGraphicContentBinding implements ViewBinding {
  @NonNull
  private final ImageFilterView rootView;

  @NonNull
  public final ImageFilterView itemGraphicIv;

  private BjyBaseItemGridGraphicContentBinding(@NonNull ImageFilterView rootView) {
    this.rootView = rootView;
    this.itemGraphicIv = rootView;
  }

  @Override
  @NonNull
  public ImageFilterView getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseItemGridGraphicContentBinding bind(@NonNull View rootView) {
    return new BjyBaseItemGridGraphicContentBinding((ImageFilterView) rootView);
  }
}
