/*
 * Returns one switch, built in code, that forwards every checked change to the music mode listener
 * if one is set. The switch starts unchecked and reads no current mode from the room, so the
 * listener hears only changes made on this page.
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

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * Other settings: music mode, which the room screen is told of.
 */
public class SettingOtherFragment extends Fragment {

    /** Told when music mode is turned on or off. */
    public interface MusicModeChangeListener {
        void onMusicModeChange(boolean on);
    }

    private RouterViewModel routerViewModel;
    /**
     * May be null; changes made while it is unset are dropped, not kept for later.
     */
    private MusicModeChangeListener musicModeChangeListener;

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    public void setMusicModeChangeListener(MusicModeChangeListener musicModeChangeListener) {
        this.musicModeChangeListener = musicModeChangeListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Switch music = new Switch(inflater.getContext());
        music.setId(R.id.uibase_room_setting_music_switch);
        music.setText(R.string.uibase_room_setting_music_mode);
        // Fires on both on and off, with checked passed as is.
        music.setOnCheckedChangeListener((button, checked) -> {
            if (musicModeChangeListener != null) {
                musicModeChangeListener.onMusicModeChange(checked);
            }
        });
        return music;
    }
}
