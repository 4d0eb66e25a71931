/*
 * Finds the error pad's views by id and, on each rebind, copies the model's message into the text
 * view and points both buttons at the current fragment.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.error.ErrorFragmentModel;
import com.baijiayun.liveshow.ui.error.ErrorPadFragment;

/**
 * Binds the error pad: the model's message, and the buttons to the fragment's onPositive and
 * onNegative.
 */
public class BjlsFragmentPadErrorBindingImpl extends BjlsFragmentPadErrorBinding {

  public BjlsFragmentPadErrorBindingImpl(@Nullable DataBindingComponent component, View root) {
    super(component, root, root.findViewById(R.id.error_message_tv),
        root.findViewById(R.id.error_negative_button), root.findViewById(R.id.error_positive_button));
    // Drops any tag the layout put on the root view.
    root.setTag(null);
  }

  @Override
  public void setErrorModel(@Nullable ErrorFragmentModel errorModel) {
    this.mErrorModel = errorModel;
    // Either setter schedules a rebind, so the model and fragment can be set in any order.
    requestRebind();
  }

  @Override
  public void setErrorFragment(@Nullable ErrorPadFragment errorFragment) {
    this.mErrorFragment = errorFragment;
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // A null model leaves the previous text in place.
    if (mErrorModel != null) {
      errorMessageTv.setText(mErrorModel.getMessage());
    }
    // The lambdas capture this local, so a later change to mErrorFragment only takes effect on the
    // next rebind.
    final ErrorPadFragment fragment = mErrorFragment;
    // A null fragment removes the click listener, so the button does nothing.
    errorPositiveButton.setOnClickListener(fragment == null ? null : v -> fragment.onPositive());
    errorNegativeButton.setOnClickListener(fragment == null ? null : v -> fragment.onNegative());
  }
}
