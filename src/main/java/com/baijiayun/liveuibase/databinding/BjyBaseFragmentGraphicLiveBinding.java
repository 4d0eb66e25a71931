/*
 * Looks up the eight views of the graphic live feed and keeps them as typed, non-null fields: the
 * sequence and place controls, the SmartRefreshLayout with its RecyclerView, and the empty-state
 * image and text. bind finds the ids in array order and throws a NullPointerException naming the
 * first missing one. Only when all eight are present does it pass the array to the private
 * constructor, which casts each entry by its position.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * View binding of the graphic live feed.
 */
public final class BjyBaseFragmentGraphicLiveBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView sequenceIv;

  @NonNull
  public final TextView sequenceTv;

  @NonNull
  public final ImageView placeIv;

  @NonNull
  public final TextView placeTv;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final RecyclerView graphicContentRecycler;

  @NonNull
  public final ImageView graphicNoContentIv;

  @NonNull
  public final TextView graphicNoContentTv;

  /**
   * The positions 0 to 7 follow the ids array in bind exactly. For example, views[4] is
   * smart_refresh_layout and must really be a SmartRefreshLayout, or the cast throws
   * ClassCastException.
   */
  private BjyBaseFragmentGraphicLiveBinding(@NonNull View rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.sequenceIv = (ImageView) views[0];
    this.sequenceTv = (TextView) views[1];
    this.placeIv = (ImageView) views[2];
    this.placeTv = (TextView) views[3];
    this.smartRefreshLayout = (SmartRefreshLayout) views[4];
    this.graphicContentRecycler = (RecyclerView) views[5];
    this.graphicNoContentIv = (ImageView) views[6];
    this.graphicNoContentTv = (TextView) views[7];
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseFragmentGraphicLiveBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.sequence_iv, R.id.sequence_tv, R.id.place_iv, R.id.place_tv, R.id.smart_refresh_layout,
        R.id.graphic_content_recycler, R.id.graphic_no_content_iv, R.id.graphic_no_content_tv};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = rootView.findViewById(ids[i]);
      // Failing fast on the first missing id means the message names one view only. A layout
      // missing several views reports them one per failed bind.
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    return new BjyBaseFragmentGraphicLiveBinding(rootView, views);
  }
}
