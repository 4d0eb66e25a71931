/*
 * Shows the outcome of the device test. When its view is made, it reads the network, camera,
 * speaker and mic results from the activity-scoped DeviceTestingViewModel and formats each as a
 * passed or failed string into one text. The done button finishes the hosting activity.
 */
package com.baijiayun.liveuibase.devicetesting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel;

/**
 * The result of each check of the device test, and the button that closes it.
 */
public class DeviceTestingResultFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uibase_room_device_testing_result, container, false);
        // The results are read once, here, so any change to them after the view is created is not
        // shown.
        DeviceTestingViewModel viewModel = new ViewModelProvider(requireActivity()).get(DeviceTestingViewModel.class);
        ((TextView) view.findViewById(R.id.uibase_room_device_testing_result)).setText(getString(
                R.string.uibase_room_device_testing_result, result(viewModel.getNetResult()),
                result(viewModel.getCameraResult()), result(viewModel.getSpeakerResult()), result(viewModel.getMicResult())));
        view.findViewById(R.id.uibase_room_device_testing_done).setOnClickListener(v -> requireActivity().finish());
        return view;
    }

    /**
     * true gives the passed string and false the failed one. Each call fills one slot of the
     * result format, in the order network, camera, speaker, microphone.
     */
    private String result(boolean passed) {
        return getString(passed ? R.string.uibase_room_device_testing_passed : R.string.uibase_room_device_testing_failed);
    }
}
