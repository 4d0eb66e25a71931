package com.baijiayun.liveuibase.speaklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * What the main area shows while there is no video: why (camera off, teacher left), and whose
 * place it is.
 */
public class PlaceholderItem implements Switchable {

    private final View view;
    private final RouterViewModel routerViewModel;

    public PlaceholderItem(ViewGroup parent, RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.uibase_room_item_placeholder, parent, false);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isPlaceholderItem() {
        return true;
    }

    @Override
    public SwitchableType getSwitchableType() {
        return SwitchableType.MainItem;
    }

    /** The placeholder fills the main area it stands in; it has no full screen of its own. */
    @Override
    public void switchToFullScreen(boolean fullScreen) {
    }

    /** Takes the placeholder off the screen, and out of the main area it stood for. */
    public void onRemove() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (routerViewModel.getMainVideoItem() == this) {
            routerViewModel.setMainVideoItem(null);
        }
    }
}
