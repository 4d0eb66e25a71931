/*
 * Inflates the page shown before the device test. Its only action is the start button, which sets
 * the step of the activity-scoped DeviceTestingViewModel to Start.
 */
package com.baijiayun.liveuibase.devicetesting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel;

/**
 * What the device test checks, and the button that starts it.
 */
public class DeviceTestingPrepareFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uibase_room_device_testing_prepare, container, false);
        // The view model comes from the activity's ViewModelProvider, so the Start step set here
        // is the same value the other device-test fragments read.
        DeviceTestingViewModel viewModel = new ViewModelProvider(requireActivity()).get(DeviceTestingViewModel.class);
        view.findViewById(R.id.uibase_room_device_testing_start).setOnClickListener(v ->
                viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start));
        return view;
    }
}
