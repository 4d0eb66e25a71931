/*
 * Shows one text line, built in code, with the number of courseware pages formatted into a string
 * resource. The count is read once when the view is created, so it does not follow page changes
 * while the page is open; setRouterViewModel must be called first.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * The room's courseware: how many slide pages it has.
 */
public class SettingPPTFragment extends Fragment {

    private RouterViewModel routerViewModel;

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        TextView pages = new TextView(inflater.getContext());
        pages.setId(R.id.uibase_room_setting_ppt_pages);
        // The list's size is the format argument, so a deck of 12 pages puts 12 into the resource
        // text.
        pages.setText(getString(R.string.uibase_room_setting_ppt_pages, routerViewModel.getLiveRoom().getDocPages().size()));
        return pages;
    }
}
