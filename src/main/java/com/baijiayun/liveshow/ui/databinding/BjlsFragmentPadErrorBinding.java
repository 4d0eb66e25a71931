/*
 * Declares the error pad's message text and its two buttons, plus two variables: the model that
 * supplies the text and the fragment that handles clicks. The subclass implements the setters and
 * applies them to the views.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.error.ErrorFragmentModel;
import com.baijiayun.liveshow.ui.error.ErrorPadFragment;

/**
 * Data binding of the bjls_fragment_pad_error layout, with its variables errorModel and
 * errorFragment.
 */
public abstract class BjlsFragmentPadErrorBinding extends ViewDataBinding {
  /**
   * Shows the model's message.
   */
  @NonNull
  public final TextView errorMessageTv;

  @NonNull
  public final Button errorNegativeButton;

  @NonNull
  public final Button errorPositiveButton;

  /**
   * Source of the message text; null until setErrorModel is called.
   */
  @Nullable
  protected ErrorFragmentModel mErrorModel;

  /**
   * Receives the button clicks; null until setErrorFragment is called.
   */
  @Nullable
  protected ErrorPadFragment mErrorFragment;

  protected BjlsFragmentPadErrorBinding(DataBindingComponent component, View root,
      TextView errorMessageTv, Button errorNegativeButton, Button errorPositiveButton) {
    // No observable fields are tracked, so changes inside the model are not picked up until a
    // setter runs again.
    super(component, root, 0);
    this.errorMessageTv = errorMessageTv;
    this.errorNegativeButton = errorNegativeButton;
    this.errorPositiveButton = errorPositiveButton;
  }

  public abstract void setErrorModel(@Nullable ErrorFragmentModel errorModel);

  public abstract void setErrorFragment(@Nullable ErrorPadFragment errorFragment);

  @NonNull
  public static BjlsFragmentPadErrorBinding bind(@NonNull View view) {
    // The only bind overload here, always with the default component; the cast expects this
    // layout's binding to be of this type.
    return (BjlsFragmentPadErrorBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.bjls_fragment_pad_error);
  }
}
