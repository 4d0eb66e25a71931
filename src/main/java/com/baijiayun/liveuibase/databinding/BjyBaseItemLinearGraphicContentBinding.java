/*
 * Looks up the five views of one graphic live post: the publisher's avatar and name, the publish
 * time, the text, and the FlexboxLayout that holds the pictures. bind searches for each id in
 * array order and throws a NullPointerException naming the first one not found. Only a complete
 * set reaches the private constructor, which casts each entry to its field type by position.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * View binding of one graphic live post: who posted it and when, its text and its pictures.
 */
public final class BjyBaseItemLinearGraphicContentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView itemPublisherAvatar;

  @NonNull
  public final TextView itemPublisherName;

  @NonNull
  public final TextView itemPublishTime;

  @NonNull
  public final TextView itemPublishContent;

  @NonNull
  public final FlexboxLayout flexboxLayout;

  /**
   * The indexes mirror the ids array in bind. For example, views[4] is flexbox_layout and is cast
   * to FlexboxLayout, so both lists must change together.
   */
  private BjyBaseItemLinearGraphicContentBinding(@NonNull View rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.itemPublisherAvatar = (ImageView) views[0];
    this.itemPublisherName = (TextView) views[1];
    this.itemPublishTime = (TextView) views[2];
    this.itemPublishContent = (TextView) views[3];
    this.flexboxLayout = (FlexboxLayout) views[4];
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseItemLinearGraphicContentBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.item_publisher_avatar, R.id.item_publisher_name, R.id.item_publish_time,
        R.id.item_publish_content, R.id.flexbox_layout};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = rootView.findViewById(ids[i]);
      // The message takes the resource name of the missing id, so the exception tells which view
      // the layout lacks.
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    return new BjyBaseItemLinearGraphicContentBinding(rootView, views);
  }
}
