package com.baijiayun.liveshow.ui.shop;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;

import org.jetbrains.annotations.NotNull;

public class ShopContainerFragment extends LiveShowBaseFragment {

    private ShopFragment shopFragment;

    @Override
    public int getLayoutId() {
        return R.layout.live_show_shop_container_layout;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the live room comes from the router model shared across that
        // activity.
        routerViewModel = new ViewModelProvider(getActivity()).get(LiveShowRouterViewModel.class);

        // The field outlives the view, so a recreated view reuses the same ShopFragment, but the
        // live room is set again before every show. One still added comes back with the view.
        if (shopFragment == null) {
            shopFragment = new ShopFragment();
        }
        shopFragment.setLiveRoom(routerViewModel.getLiveRoom());
        if (!shopFragment.isAdded()) {
            shopFragment.show(getChildFragmentManager(), ShopFragment.class.getSimpleName());
        }
    }

}
