/*
 * Returns a single SeekBar, ranged 0 to 100, as the fragment's whole view, starting at the
 * recorder's current beauty level, and passes every progress change to the recorder.
 * setRouterViewModel must be called before the view is created, since onCreateView reads the live
 * room from it.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.livecore.viewmodel.LPRecorder;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * The camera's beauty level, from 0 to 100.
 */
public class SettingBeautyFragment extends Fragment {

    private RouterViewModel routerViewModel;

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LPRecorder recorder = routerViewModel.getLiveRoom().getRecorder();
        SeekBar level = new SeekBar(inflater.getContext());
        level.setId(R.id.uibase_room_setting_beauty_level);
        level.setMax(100);
        // Set before the listener is attached, so the starting value is not written back to the
        // recorder.
        level.setProgress(recorder.getBeautyLevel());
        level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, and each step of a drag reaches the recorder, not just
                // the release.
                recorder.setBeautyLevel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return level;
    }
}
