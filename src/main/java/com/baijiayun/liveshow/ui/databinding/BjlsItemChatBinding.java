/*
 * Binds a chat row's two views, the avatar and the content box, either by inflating the row or by
 * wrapping a view that is already inflated. Any missing view makes bind throw with that view's
 * resource name.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.baijiayun.liveshow.ui.R;

/**
 * View binding of the bjls_item_chat layout: a chat row, its avatar and the box its content goes in.
 */
public final class BjlsItemChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChatAvatar;

  @NonNull
  public final FrameLayout tvChatContainer;

  private BjlsItemChatBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivChatAvatar, @NonNull FrameLayout tvChatContainer) {
    this.rootView = rootView;
    this.ivChatAvatar = ivChatAvatar;
    this.tvChatContainer = tvChatContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjlsItemChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent gives the row layout params from it; it is added only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.bjls_item_chat, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjlsItemChatBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so a break names the view that was missing.
    missingId: {
      id = R.id.ivChatAvatar;
      ImageView ivChatAvatar = rootView.findViewById(id);
      if (ivChatAvatar == null) {
        break missingId;
      }

      id = R.id.tvChatContainer;
      FrameLayout tvChatContainer = rootView.findViewById(id);
      if (tvChatContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException.
      return new BjlsItemChatBinding((LinearLayout) rootView, ivChatAvatar, tvChatContainer);
    }
    // getResourceName returns the package:type/entry form; a missing avatar gives a message ending
    // in id/ivChatAvatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
