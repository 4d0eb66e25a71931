/*
 * Shows one text line built in code: one of two string resources, chosen by whether the class has
 * started, with the room title formatted into it. Both values are read once in onCreateView, so a
 * class that starts later shows only once the view is created again.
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

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * The room's state: its title and whether the class has started.
 */
public class SettingRoomControlFragment extends Fragment {

    private RouterViewModel routerViewModel;

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // routerViewModel must be set before this runs.
        LiveRoom room = routerViewModel.getLiveRoom();
        TextView state = new TextView(inflater.getContext());
        state.setId(R.id.uibase_room_setting_room_state);
        // Both resources receive the room title as their format argument.
        state.setText(getString(room.isClassStarted() ? R.string.uibase_room_setting_class_started
                : R.string.uibase_room_setting_class_not_started, room.getRoomInfo().title));
        return state;
    }
}
