/*
 * Binds the answer detail window, which has four required views (a ListView and the re-edit,
 * return and right-answer labels) and six optional ones (a click container, three dividers and a
 * no-data image and text). bind fetches the optional views without checks, so their fields may be
 * null; the required views go through null checks that stop binding with a NullPointerException
 * naming the first missing id. The inflate overloads inflate the layout, optionally attach it, and
 * then delegate to bind.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class UibaseAnswererWindowDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the layout has no answer_detail_click_container; bind stores it unchecked.
   */
  @Nullable
  public final RelativeLayout answerDetailClickContainer;

  @Nullable
  public final View bottomDivider;

  @Nullable
  public final View dividerView;

  /**
   * Looked up as R.id.listView, so if it is missing the error message ends in ":id/listView".
   */
  @NonNull
  public final ListView listView;

  /**
   * No check is made, so callers must test this and noDataTv for null before showing or hiding
   * them.
   */
  @Nullable
  public final ImageView noDataIv;

  @Nullable
  public final TextView noDataTv;

  @Nullable
  public final View topDivider;

  @NonNull
  public final StateTextView tvReedit;

  @NonNull
  public final TextView tvReturn;

  @NonNull
  public final TextView tvRightAnswer;

  private UibaseAnswererWindowDetailBinding(@NonNull ConstraintLayout rootView,
      @Nullable RelativeLayout answerDetailClickContainer, @Nullable View bottomDivider,
      @Nullable View dividerView, @NonNull ListView listView, @Nullable ImageView noDataIv,
      @Nullable TextView noDataTv, @Nullable View topDivider, @NonNull StateTextView tvReedit,
      @NonNull TextView tvReturn, @NonNull TextView tvRightAnswer) {
    this.rootView = rootView;
    this.answerDetailClickContainer = answerDetailClickContainer;
    this.bottomDivider = bottomDivider;
    this.dividerView = dividerView;
    this.listView = listView;
    this.noDataIv = noDataIv;
    this.noDataTv = noDataTv;
    this.topDivider = topDivider;
    this.tvReedit = tvReedit;
    this.tvReturn = tvReturn;
    this.tvRightAnswer = tvRightAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root is the layout root; attachToParent true then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.uibase_answerer_window_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing;
    // optional views may be null.
    int id;
    // Optional lookups never assign id, so a missing divider or no-data view never ends binding
    // and never shows up in the error.
    missingId: {
      RelativeLayout answerDetailClickContainer = rootView.findViewById(R.id.answer_detail_click_container);
      View bottomDivider = rootView.findViewById(R.id.bottom_divider);
      View dividerView = rootView.findViewById(R.id.divider_view);
      id = R.id.listView;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      // The three optional lookups sit between required checks, and their order has no effect on
      // which required id gets reported.
      ImageView noDataIv = rootView.findViewById(R.id.no_data_iv);
      TextView noDataTv = rootView.findViewById(R.id.no_data_tv);
      View topDivider = rootView.findViewById(R.id.top_divider);
      id = R.id.tv_reedit;
      StateTextView tvReedit = rootView.findViewById(id);
      if (tvReedit == null) {
        break missingId;
      }

      id = R.id.tv_return;
      TextView tvReturn = rootView.findViewById(id);
      if (tvReturn == null) {
        break missingId;
      }

      id = R.id.tv_right_answer;
      TextView tvRightAnswer = rootView.findViewById(id);
      if (tvRightAnswer == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; the six optional fields are passed on as found,
      // possibly null.
      return new UibaseAnswererWindowDetailBinding((ConstraintLayout) rootView,
          answerDetailClickContainer, bottomDivider, dividerView, listView, noDataIv, noDataTv,
          topDivider, tvReedit, tvReturn, tvRightAnswer);
    }
    // For example, with tv_reedit and tv_return both missing, id is R.id.tv_reedit, because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
