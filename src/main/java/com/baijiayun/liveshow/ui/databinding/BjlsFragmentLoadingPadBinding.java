/*
 * Declares the views of the loading pad layout and its one variable, a LoadingPadFragment; the
 * subclass fills in the setter and how the views are updated. The static bind methods turn an
 * inflated view of that layout into this binding.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.loading.LoadingPadFragment;

/**
 * Data binding of the bjls_fragment_loading_pad layout, with its variable loadingFragment.
 */
public abstract class BjlsFragmentLoadingPadBinding extends ViewDataBinding {
  /**
   * The back button image of the pad.
   */
  @NonNull
  public final ImageView fragmentLoadingBack;

  @NonNull
  public final ProgressBar fragmentLoadingPb;

  @NonNull
  public final LinearLayout tvFragmentLoadingTechSupport;

  /**
   * Null until setLoadingFragment is called; while null, the pad's visibility rules are not
   * applied.
   */
  @Nullable
  protected LoadingPadFragment mLoadingFragment;

  protected BjlsFragmentLoadingPadBinding(DataBindingComponent component, View root,
      ImageView fragmentLoadingBack, ProgressBar fragmentLoadingPb,
      LinearLayout tvFragmentLoadingTechSupport) {
    // The 0 means no observable fields are tracked, so views update only after a setter requests a
    // rebind.
    super(component, root, 0);
    this.fragmentLoadingBack = fragmentLoadingBack;
    this.fragmentLoadingPb = fragmentLoadingPb;
    this.tvFragmentLoadingTechSupport = tvFragmentLoadingTechSupport;
  }

  public abstract void setLoadingFragment(@Nullable LoadingPadFragment loadingFragment);

  @NonNull
  public static BjlsFragmentLoadingPadBinding bind(@NonNull View view) {
    // Uses the app's default binding component, which may be null.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BjlsFragmentLoadingPadBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding made for bjls_fragment_loading_pad being of this type, such
    // as BjlsFragmentLoadingPadBindingImpl.
    return (BjlsFragmentLoadingPadBinding) bind(component, view, R.layout.bjls_fragment_loading_pad);
  }
}
