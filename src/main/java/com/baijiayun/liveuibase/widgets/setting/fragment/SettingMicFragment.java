/*
 * Returns one switch, built in code, that attaches the recorder's audio when checked and detaches
 * it when unchecked, starting from whether audio is attached now. setRouterViewModel must be
 * called before onCreateView, which reads the live room from it.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.livecore.viewmodel.LPRecorder;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * The microphone settings of the room: the microphone on or off.
 */
public class SettingMicFragment extends Fragment {

    private RouterViewModel routerViewModel;

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Switch mic = new Switch(inflater.getContext());
        mic.setId(R.id.uibase_room_setting_mic_switch);
        mic.setText(R.string.bjy_base_setting_type_mic);
        LPRecorder recorder = routerViewModel.getLiveRoom().getRecorder();
        // Set before the listener, so showing the page does not toggle audio.
        mic.setChecked(recorder.isAudioAttached());
        mic.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                recorder.attachAudio();
            } else {
                recorder.detachAudio();
            }
        });
        return mic;
    }
}
