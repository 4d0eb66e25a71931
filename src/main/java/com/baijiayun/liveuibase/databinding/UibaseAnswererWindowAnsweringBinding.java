/*
 * Holds references into the answering window layout, where three views (the click container and
 * the two dividers) are optional and the rest are required. bind fetches the optional views
 * without any check and stores whatever findViewById returns, so those fields can be null and
 * callers must test them before use. Each required view goes through a null check that stops
 * binding with a NullPointerException naming the missing id. The inflate overloads inflate the
 * layout, optionally attach it to a parent, and hand the root to bind.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class UibaseAnswererWindowAnsweringBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the inflated layout has no answering_click_container; bind never checks it.
   */
  @Nullable
  public final LinearLayout answeringClickContainer;

  @Nullable
  public final View bottomDivider;

  @NonNull
  public final RelativeLayout llOptionsContainer;

  @Nullable
  public final View topDivider;

  /**
   * The lookup result is assigned to StateTextView, so tv_end must be that type (or a subtype) in
   * the layout or bind fails with ClassCastException.
   */
  @NonNull
  public final StateTextView tvEnd;

  @NonNull
  public final TextView tvEndtimeTip;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final StateTextView tvRevoke;

  @NonNull
  public final TextView tvSubmitCount;

  private UibaseAnswererWindowAnsweringBinding(@NonNull ConstraintLayout rootView,
      @Nullable LinearLayout answeringClickContainer, @Nullable View bottomDivider,
      @NonNull RelativeLayout llOptionsContainer, @Nullable View topDivider,
      @NonNull StateTextView tvEnd, @NonNull TextView tvEndtimeTip, @NonNull TextView tvRemark,
      @NonNull StateTextView tvRevoke, @NonNull TextView tvSubmitCount) {
    this.rootView = rootView;
    this.answeringClickContainer = answeringClickContainer;
    this.bottomDivider = bottomDivider;
    this.llOptionsContainer = llOptionsContainer;
    this.topDivider = topDivider;
    this.tvEnd = tvEnd;
    this.tvEndtimeTip = tvEndtimeTip;
    this.tvRemark = tvRemark;
    this.tvRevoke = tvRevoke;
    this.tvSubmitCount = tvSubmitCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root is the layout's own root; a later addView needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.uibase_answerer_window_answering, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing;
    // optional views may be null.
    int id;
    missingId: {
      // Optional lookups never assign id, so when the block is left id can only name a required
      // view. An absent answering_click_container just leaves that field null.
      LinearLayout answeringClickContainer = rootView.findViewById(R.id.answering_click_container);
      View bottomDivider = rootView.findViewById(R.id.bottom_divider);
      id = R.id.ll_options_container;
      RelativeLayout llOptionsContainer = rootView.findViewById(id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      // top_divider sits between required checks but is still optional, and its position has no
      // effect on which id gets reported.
      View topDivider = rootView.findViewById(R.id.top_divider);
      id = R.id.tv_end;
      StateTextView tvEnd = rootView.findViewById(id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_endtime_tip;
      TextView tvEndtimeTip = rootView.findViewById(id);
      if (tvEndtimeTip == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_revoke;
      StateTextView tvRevoke = rootView.findViewById(id);
      if (tvRevoke == null) {
        break missingId;
      }

      id = R.id.tv_submit_count;
      TextView tvSubmitCount = rootView.findViewById(id);
      if (tvSubmitCount == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; optional fields go in exactly as they
      // were found, null included.
      return new UibaseAnswererWindowAnsweringBinding((ConstraintLayout) rootView,
          answeringClickContainer, bottomDivider, llOptionsContainer, topDivider, tvEnd,
          tvEndtimeTip, tvRemark, tvRevoke, tvSubmitCount);
    }
    // For example, if only tv_end is absent, id is R.id.tv_end here and the message ends with
    // ":id/tv_end".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
