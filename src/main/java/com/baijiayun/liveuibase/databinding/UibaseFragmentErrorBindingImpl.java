/*
 * Turns the two variables into view state. Each setter stores its value and requests a rebind, and
 * executeBindings then copies the model's four texts into the views. The fragment decides whether
 * the content and the negative button are visible, and the fragment's onPositive and onNegative
 * become the click handlers. Texts are written only when both variables are set. The click
 * handlers are reset on every pass.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment;
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel;

/**
 * Binds the error panel: the model's texts (the content and the leave button only when they have
 * text), and the buttons to the fragment's onPositive and onNegative.
 */
public class UibaseFragmentErrorBindingImpl extends UibaseFragmentErrorBinding {

  public UibaseFragmentErrorBindingImpl(@Nullable DataBindingComponent component, View root) {
    super(component, root, root.findViewById(R.id.base_error_title_tv), root.findViewById(R.id.base_error_content_tv),
        root.findViewById(R.id.base_error_positive_tv), root.findViewById(R.id.base_error_negative_tv));
    root.setTag(null);
  }

  @Override
  public void setErrorModel(@Nullable ErrorViewModel errorModel) {
    this.mErrorModel = errorModel;
    // requestRebind schedules executeBindings rather than running it in place. This lets
    // setErrorModel and setErrorFragment be called in either order before the views update.
    requestRebind();
  }

  @Override
  public void setErrorFragment(@Nullable ErrorFragment errorFragment) {
    this.mErrorFragment = errorFragment;
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // The fragment is held in a final local so the click lambdas capture the value read in this
    // pass.
    final ErrorFragment fragment = mErrorFragment;
    // Texts and visibility need both variables. With either one null, the views keep whatever they
    // showed before.
    if (mErrorModel != null && fragment != null) {
      errorTitleTv.setText(mErrorModel.getTitle());
      errorContentTv.setText(mErrorModel.getContent());
      // The fragment maps the content text to a View visibility constant, which is applied to the
      // content line as it is.
      errorContentTv.setVisibility(fragment.checkVisibility(mErrorModel.getContent()));
      errorPositiveTv.setText(mErrorModel.getPositive());
      errorNegativeTv.setText(mErrorModel.getNegative());
      errorNegativeTv.setVisibility(fragment.checkVisibility(mErrorModel.getNegative()));
    }
    // Set on every pass, with null when there is no fragment. Clearing the fragment therefore also
    // detaches both buttons.
    errorPositiveTv.setOnClickListener(fragment == null ? null : v -> fragment.onPositive());
    errorNegativeTv.setOnClickListener(fragment == null ? null : v -> fragment.onNegative());
  }
}
