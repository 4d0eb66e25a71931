/*
 * Wraps a view already inflated from the slides layout, holding the slide view, the menu
 * container, the pen menu with its tool items, and the laser shape container. There is no inflate
 * method, so the layout is inflated elsewhere and then passed to bind, which checks each view in a
 * fixed order and throws on the first one it cannot find.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveshow.ui.R;

/**
 * View binding of the bjy_show_fragment_ppt layout: the slides and the brush menu.
 */
public final class BjyShowFragmentPptBinding implements ViewBinding {
  /**
   * The view given to bind, returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bjyShowMenuContainer;

  /**
   * The slides view, a PPTView from livecore.
   */
  @NonNull
  public final PPTView bjyShowPptView;

  /**
   * The ci fields are the tool items, each a TextView; ciPenClear and ciClearAll are separate
   * items.
   */
  @NonNull
  public final TextView ciClearAll;

  @NonNull
  public final TextView ciGraph;

  @NonNull
  public final TextView ciLaser;

  @NonNull
  public final TextView ciMark;

  @NonNull
  public final TextView ciPen;

  @NonNull
  public final TextView ciPenClear;

  @NonNull
  public final TextView ciSelect;

  @NonNull
  public final TextView ciWord;

  @NonNull
  public final FrameLayout laserShapeContainer;

  /**
   * The pen menu row, separate from bjyShowMenuContainer.
   */
  @NonNull
  public final LinearLayout llPenMenu;

  /**
   * Private, so instances come only from bind, after every view is found.
   */
  private BjyShowFragmentPptBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bjyShowMenuContainer, @NonNull PPTView bjyShowPptView, @NonNull TextView ciClearAll, @NonNull TextView ciGraph, @NonNull TextView ciLaser, @NonNull TextView ciMark, @NonNull TextView ciPen, @NonNull TextView ciPenClear, @NonNull TextView ciSelect, @NonNull TextView ciWord, @NonNull FrameLayout laserShapeContainer, @NonNull LinearLayout llPenMenu) {
    this.rootView = rootView;
    this.bjyShowMenuContainer = bjyShowMenuContainer;
    this.bjyShowPptView = bjyShowPptView;
    this.ciClearAll = ciClearAll;
    this.ciGraph = ciGraph;
    this.ciLaser = ciLaser;
    this.ciMark = ciMark;
    this.ciPen = ciPen;
    this.ciPenClear = ciPenClear;
    this.ciSelect = ciSelect;
    this.ciWord = ciWord;
    this.laserShapeContainer = laserShapeContainer;
    this.llPenMenu = llPenMenu;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowFragmentPptBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the exception can name the first missing view.
    int id;
    missingId: {
      // The checks run in declaration order; if both ciPen and ciWord are missing, only ciPen is
      // reported because the block exits at the first miss.
      id = R.id.bjyShowMenuContainer;
      LinearLayout bjyShowMenuContainer = rootView.findViewById(id);
      if (bjyShowMenuContainer == null) {
        break missingId;
      }

      id = R.id.bjyShowPptView;
      // findViewById is generic, so a view with this id but of another type throws
      // ClassCastException on assignment, not the missing-view exception.
      PPTView bjyShowPptView = rootView.findViewById(id);
      if (bjyShowPptView == null) {
        break missingId;
      }

      id = R.id.ciClearAll;
      TextView ciClearAll = rootView.findViewById(id);
      if (ciClearAll == null) {
        break missingId;
      }

      id = R.id.ciGraph;
      TextView ciGraph = rootView.findViewById(id);
      if (ciGraph == null) {
        break missingId;
      }

      id = R.id.ciLaser;
      TextView ciLaser = rootView.findViewById(id);
      if (ciLaser == null) {
        break missingId;
      }

      id = R.id.ciMark;
      TextView ciMark = rootView.findViewById(id);
      if (ciMark == null) {
        break missingId;
      }

      id = R.id.ciPen;
      TextView ciPen = rootView.findViewById(id);
      if (ciPen == null) {
        break missingId;
      }

      // ciPenClear is looked up on its own; finding ciPen does not stand in for it.
      id = R.id.ciPenClear;
      TextView ciPenClear = rootView.findViewById(id);
      if (ciPenClear == null) {
        break missingId;
      }

      id = R.id.ciSelect;
      TextView ciSelect = rootView.findViewById(id);
      if (ciSelect == null) {
        break missingId;
      }

      id = R.id.ciWord;
      TextView ciWord = rootView.findViewById(id);
      if (ciWord == null) {
        break missingId;
      }

      // A container for laser shapes, checked like the tool items.
      id = R.id.laserShapeContainer;
      FrameLayout laserShapeContainer = rootView.findViewById(id);
      if (laserShapeContainer == null) {
        break missingId;
      }

      // The last check; reaching the next line means all twelve views were found.
      id = R.id.llPenMenu;
      LinearLayout llPenMenu = rootView.findViewById(id);
      if (llPenMenu == null) {
        break missingId;
      }

      // The root must be a FrameLayout; another type throws ClassCastException.
      return new BjyShowFragmentPptBinding((FrameLayout) rootView, bjyShowMenuContainer, bjyShowPptView, ciClearAll, ciGraph, ciLaser, ciMark, ciPen, ciPenClear, ciSelect, ciWord, laserShapeContainer, llPenMenu);
    }
    // Reached only by a break; getResourceName gives the package:type/entry name of the id that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
