/*
 * Looks up the seven views of the sheet for choosing a user to mention and keeps them as typed,
 * non-null fields. bind searches under the root for each id in the order of its ids array. It
 * stops at the first id it cannot find and throws a NullPointerException naming that id's
 * resource. Only when every view is found does it call the private constructor, which casts each
 * entry to its field type by position.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

/**
 * View binding of the "@ a user" sheet.
 */
public final class BjyBaseFragmentChooseAtuserBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View titleContainer;

  @NonNull
  public final TextView dialogTitleTv;

  @NonNull
  public final View dialogCloseContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View userSearchContainer;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final EditText userSearchEt;

  /**
   * Each index here must match the position of the same id in bind's ids array. If one is
   * reordered without the other, a view lands in the wrong field or fails its cast, for example
   * views[3] must be the RecyclerView.
   */
  private BjyBaseFragmentChooseAtuserBinding(@NonNull View rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.titleContainer = views[0];
    this.dialogTitleTv = (TextView) views[1];
    this.dialogCloseContainer = views[2];
    this.recyclerView = (RecyclerView) views[3];
    this.userSearchContainer = views[4];
    this.closeIv = (ImageView) views[5];
    this.userSearchEt = (EditText) views[6];
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseFragmentChooseAtuserBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.title_container, R.id.dialog_title_tv, R.id.dialog_close_container, R.id.recycler_view,
        R.id.user_search_container, R.id.close_iv, R.id.user_search_et};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = rootView.findViewById(ids[i]);
      // findViewById gives null for an id the inflated layout lacks. Throwing here, before the
      // constructor runs, is what keeps every public field non-null as annotated.
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    return new BjyBaseFragmentChooseAtuserBinding(rootView, views);
  }
}
