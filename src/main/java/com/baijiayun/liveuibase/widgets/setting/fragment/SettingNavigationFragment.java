/*
 * Inflates the settings menu and wires each of its six entries to one method of the listener given
 * to the constructor: camera, mic, room control, courseware, beauty and other. The fragment does
 * no navigation itself; the listener decides what opens.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayu.liveuiee.setting.Navigation2OtherFragmentListener;

/**
 * The list of the settings pages; a tapped one opens.
 */
public class SettingNavigationFragment extends Fragment {

    /**
     * Set once in the constructor and called on each click without a null check, so it must not be
     * null.
     */
    private final Navigation2OtherFragmentListener listener;
    private RouterViewModel routerViewModel;

    public SettingNavigationFragment(Navigation2OtherFragmentListener listener) {
        this.listener = listener;
    }

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout must contain all six ids below, or the matching setOnClickListener call
        // throws on a null view.
        View view = inflater.inflate(R.layout.uibase_room_setting_navigation, container, false);
        view.findViewById(R.id.uibase_room_setting_to_camera).setOnClickListener(v -> listener.toCamera());
        view.findViewById(R.id.uibase_room_setting_to_mic).setOnClickListener(v -> listener.toMic());
        view.findViewById(R.id.uibase_room_setting_to_room_control).setOnClickListener(v -> listener.toRoomControl());
        view.findViewById(R.id.uibase_room_setting_to_courseware).setOnClickListener(v -> listener.toCoursewareRelated());
        view.findViewById(R.id.uibase_room_setting_to_beauty).setOnClickListener(v -> listener.toRoomBeauty());
        view.findViewById(R.id.uibase_room_setting_to_other).setOnClickListener(v -> listener.toOther());
        return view;
    }
}
