/*
 * Inflates a layout with two switches and, once the view exists, binds them to the room's
 * recorder: the camera switch attaches or detaches video, and the mirror switch sets mirroring.
 * Both switches start from the recorder's current state. setRouterViewModel must be called before
 * the view is created.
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
 * The camera settings of the room: the camera on or off, and mirrored or not.
 */
public class SettingCameraFragment extends Fragment {

    private RouterViewModel routerViewModel;

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.uibase_setting_camera_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LPRecorder recorder = routerViewModel.getLiveRoom().getRecorder();
        Switch camera = view.findViewById(R.id.setting_camera_switch);
        // Checked before the listener is set, so showing the page does not attach or detach video.
        camera.setChecked(recorder.isVideoAttached());
        camera.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                recorder.attachVideo();
            } else {
                recorder.detachVideo();
            }
        });
        Switch mirror = view.findViewById(R.id.setting_camera_mirror_switch);
        // Set before its listener for the same reason: the starting value is not sent back.
        mirror.setChecked(recorder.isMirror());
        mirror.setOnCheckedChangeListener((button, checked) -> recorder.setMirror(checked));
    }

    public void hideCameraSwitch() {
        // getView is null before onCreateView and after the view is destroyed; a call then does
        // nothing.
        if (getView() != null) {
            // GONE also frees the switch's space in the layout.
            getView().findViewById(R.id.setting_camera_switch).setVisibility(View.GONE);
        }
    }
}
