/*
 * Binds a ranking row layout to typed fields. bind looks up six child views by id under the given
 * root and throws a NullPointerException naming the resource of the first missing id. It then
 * casts them by index and passes them to the private constructor in the order of the ids array.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

/**
 * View binding of a row of the answerer ranking.
 */
public final class BjyBaseAnswerWindowRankingItemBinding implements ViewBinding {
  /**
   * The root passed to bind, returned by getRoot.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View viewSelect;

  @NonNull
  public final TextView tvRankingNumber;

  @NonNull
  public final TextView tvRankingName;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final ImageView ivAnswerTrueOrFalse;

  @NonNull
  public final TextView tvPraiseScore;

  private BjyBaseAnswerWindowRankingItemBinding(@NonNull View rootView, @NonNull View viewSelect,
      @NonNull TextView tvRankingNumber, @NonNull TextView tvRankingName, @NonNull TextView tvGroupName,
      @NonNull ImageView ivAnswerTrueOrFalse, @NonNull TextView tvPraiseScore) {
    this.rootView = rootView;
    this.viewSelect = viewSelect;
    this.tvRankingNumber = tvRankingNumber;
    this.tvRankingName = tvRankingName;
    this.tvGroupName = tvGroupName;
    this.ivAnswerTrueOrFalse = ivAnswerTrueOrFalse;
    this.tvPraiseScore = tvPraiseScore;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseAnswerWindowRankingItemBinding bind(@NonNull View rootView) {
    // Index order must match the casts below: index 0 stays a plain View, index 4 is an ImageView,
    // and the rest are TextViews.
    int[] ids = {R.id.viewSelect, R.id.tvRankingNumber, R.id.tvRankingName, R.id.tvGroupName,
        R.id.ivAnswerTrueOrFalse, R.id.tvPraiseScore};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = rootView.findViewById(ids[i]);
      if (views[i] == null) {
        // The message carries the full resource name of the missing id, so the layout that lacks
        // it can be found.
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    // A cast throws ClassCastException if the layout gives one of these ids a different view type.
    return new BjyBaseAnswerWindowRankingItemBinding(rootView, views[0], (TextView) views[1],
        (TextView) views[2], (TextView) views[3], (ImageView) views[4], (TextView) views[5]);
  }
}
