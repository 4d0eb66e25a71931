/*
 * Abstract data binding for the error layout: it holds the four text views, plus the errorModel
 * and errorFragment variables that the subclass turns into texts, visibility and click handlers.
 * The getters only return the stored values. The setters are abstract, so storing a value and
 * redrawing belong to the subclass. bind hands the view to the data binding library's bind, with
 * the default component and the uibase_fragment_error layout, and casts the result.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment;
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel;

/**
 * Data binding of the uibase_fragment_error layout, with its variables errorModel and
 * errorFragment.
 */
public abstract class UibaseFragmentErrorBinding extends ViewDataBinding {
  @NonNull
  public final TextView errorTitleTv;

  @NonNull
  public final TextView errorContentTv;

  @NonNull
  public final TextView errorPositiveTv;

  @NonNull
  public final TextView errorNegativeTv;

  /**
   * Null until setErrorModel is called. While it is null, the subclass leaves the texts unchanged.
   */
  @Nullable
  protected ErrorViewModel mErrorModel;

  @Nullable
  protected ErrorFragment mErrorFragment;

  protected UibaseFragmentErrorBinding(DataBindingComponent component, View root, TextView errorTitleTv,
      TextView errorContentTv, TextView errorPositiveTv, TextView errorNegativeTv) {
    // The 0 is the number of observable local fields the binding tracks. With none, changes reach
    // the views only when a setter requests a rebind.
    super(component, root, 0);
    this.errorTitleTv = errorTitleTv;
    this.errorContentTv = errorContentTv;
    this.errorPositiveTv = errorPositiveTv;
    this.errorNegativeTv = errorNegativeTv;
  }

  /**
   * The implementation stores the value in mErrorModel and then requests a rebind.
   */
  public abstract void setErrorModel(@Nullable ErrorViewModel errorModel);

  @Nullable
  public ErrorViewModel getErrorModel() {
    return mErrorModel;
  }

  public abstract void setErrorFragment(@Nullable ErrorFragment errorFragment);

  @Nullable
  public ErrorFragment getErrorFragment() {
    return mErrorFragment;
  }

  @NonNull
  public static UibaseFragmentErrorBinding bind(@NonNull View view) {
    return (UibaseFragmentErrorBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.uibase_fragment_error);
  }
}
