/*
 * Fills the loading pad's views by id and, once a loading fragment is set, shows or hides the
 * tech-support row from its showTechSupport answer.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.loading.LoadingPadFragment;

/**
 * Binds the loading pad: the tech-support row shows when the loading fragment says so.
 */
public class BjlsFragmentLoadingPadBindingImpl extends BjlsFragmentLoadingPadBinding {

  public BjlsFragmentLoadingPadBindingImpl(@Nullable DataBindingComponent component, View root) {
    super(component, root, root.findViewById(R.id.fragment_loading_back),
        root.findViewById(R.id.fragment_loading_pb), root.findViewById(R.id.tv_fragment_loading_tech_support));
    // Drops any tag the layout put on the root view.
    root.setTag(null);
  }

  @Override
  public void setLoadingFragment(@Nullable LoadingPadFragment loadingFragment) {
    this.mLoadingFragment = loadingFragment;
    // Schedules executeBindings rather than running it now, so several setter calls lead to one
    // update.
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // With no fragment, the row keeps whatever visibility it had.
    if (mLoadingFragment != null) {
      // GONE, not INVISIBLE, so the hidden row takes no space.
      tvFragmentLoadingTechSupport.setVisibility(mLoadingFragment.showTechSupport() ? View.VISIBLE : View.GONE);
    }
  }
}
