/*
 * Runs the device check as a chain of steps held in the activity-scoped DeviceTestingViewModel.
 * When its view is made, the fragment sets the step to TestNet and starts a download test and an
 * upload test on files in the cache directory. Observers redraw the network line as the kind,
 * speeds and address arrive. Once both speeds are known during TestNet, showNet stores the network
 * result and advances to TestCamera. After that, the yes and no buttons go through answer,
 * recording the camera, speaker and mic results in turn and ending at TestEnd. showStep redraws
 * the prompt and buttons on every step or earphone change.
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
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel.TestStep;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The checks of the device test, one after the other: the network (its kind, the download and
 * upload speed, the address the server sees), then the camera, the speaker (with the earphone
 * state) and the microphone, each answered yes or no; then the test ends.
 */
public class DeviceTestingFragment extends Fragment {

    /**
     * The upload test file is grown to 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private static final long UPLOAD_SIZE = 10L * 1024 * 1024;

    private DeviceTestingViewModel viewModel;
    private TextView stepText;
    private TextView netText;
    private View yesButton;
    private View noButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uibase_room_device_testing, container, false);
        // Taken from the activity, so the prepare and result fragments share this same step and
        // these results.
        viewModel = new ViewModelProvider(requireActivity()).get(DeviceTestingViewModel.class);
        stepText = view.findViewById(R.id.uibase_room_device_testing_step);
        netText = view.findViewById(R.id.uibase_room_device_testing_net);
        yesButton = view.findViewById(R.id.uibase_room_device_testing_yes);
        noButton = view.findViewById(R.id.uibase_room_device_testing_no);
        yesButton.setOnClickListener(v -> answer(true));
        noButton.setOnClickListener(v -> answer(false));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Each observer redraws the whole line, because showNet reads all four values again rather
        // than using the one that changed.
        viewModel.getNetState().observe(getViewLifecycleOwner(), state -> showNet());
        viewModel.getDownloadSpeed().observe(getViewLifecycleOwner(), speed -> showNet());
        viewModel.getUploadSpeed().observe(getViewLifecycleOwner(), speed -> showNet());
        viewModel.getNetIp().observe(getViewLifecycleOwner(), ip -> showNet());
        // The earphone state redraws the step text, which matters only while the speaker prompt is
        // showing.
        viewModel.getEarphoneState().observe(getViewLifecycleOwner(), on -> showStep());
        viewModel.getTestStepChange().observe(getViewLifecycleOwner(), step -> showStep());
        // Setting TestNet before the tests start is what lets showNet close the network step. Its
        // step check passes only while TestNet is current.
        viewModel.setTestStep(TestStep.TestNet);
        File cache = requireContext().getCacheDir();
        viewModel.downloadTest(new File(cache, "download_net_test").getPath());
        File upload = new File(cache, "upload_net_test");
        // setLength grows the new or existing file to UPLOAD_SIZE, so the upload test sends a file
        // of known size. The file is closed when the block ends, after uploadNetTest has been
        // called.
        try (RandomAccessFile file = new RandomAccessFile(upload, "rw")) {
            file.setLength(UPLOAD_SIZE);
            viewModel.uploadNetTest(upload.getPath());
        } catch (IOException e) {
            // If the file cannot be opened or sized, the network check is recorded as failed and
            // no upload test is started.
            viewModel.setNetResult(false);
        }
    }

    /**
     * Rebuilds the network line from the current values. A null kind or address shows as empty
     * text and a null speed as an ellipsis, so the line fills in as results arrive.
     */
    private void showNet() {
        DeviceTestingViewModel.NetState state = viewModel.getNetState().getValue();
        Float download = viewModel.getDownloadSpeed().getValue();
        Float upload = viewModel.getUploadSpeed().getValue();
        netText.setText(getString(R.string.uibase_room_device_testing_net,
                state == null ? "" : state.name(), speed(download), speed(upload),
                viewModel.getNetIp().getValue() == null ? "" : viewModel.getNetIp().getValue()));
        // Requiring TestNet keeps a later speed update from storing the network result again or
        // pulling a later step back to TestCamera. For example, with kind None, or with download
        // 2.5 and upload 0, the result is false, yet the check still moves on to the camera.
        if (viewModel.getTestStepChange().getValue() == TestStep.TestNet && download != null && upload != null) {
            // A failed download or upload gives a speed of 0.
            viewModel.setNetResult(state != DeviceTestingViewModel.NetState.None && download > 0 && upload > 0);
            viewModel.setTestStep(TestStep.TestCamera);
        }
    }

    /**
     * A null speed means no result has come yet. Otherwise the float is placed into the speed
     * format string.
     */
    private String speed(Float speed) {
        return speed == null ? "…" : getString(R.string.uibase_room_device_testing_speed, speed);
    }

    /**
     * The yes and no buttons show only for the camera, speaker and mic steps. For any other step
     * they are hidden, and the prompt falls back to the network text.
     */
    private void showStep() {
        TestStep step = viewModel.getTestStepChange().getValue();
        boolean asking = step == TestStep.TestCamera || step == TestStep.TestSpeaker || step == TestStep.TestMic;
        yesButton.setVisibility(asking ? View.VISIBLE : View.GONE);
        noButton.setVisibility(asking ? View.VISIBLE : View.GONE);
        if (step == TestStep.TestCamera) {
            stepText.setText(R.string.uibase_room_device_testing_camera);
        } else if (step == TestStep.TestSpeaker) {
            stepText.setText(getString(R.string.uibase_room_device_testing_speaker,
                    getString(Boolean.TRUE.equals(viewModel.getEarphoneState().getValue())
                            ? R.string.uibase_room_device_testing_earphone_on : R.string.uibase_room_device_testing_earphone_off)));
        } else if (step == TestStep.TestMic) {
            stepText.setText(R.string.uibase_room_device_testing_mic);
        } else {
            stepText.setText(R.string.uibase_room_device_testing_net_step);
        }
    }

    /**
     * Records the answer for the step on screen and moves one step on. A press while no asking
     * step is current changes nothing.
     */
    private void answer(boolean yes) {
        TestStep step = viewModel.getTestStepChange().getValue();
        if (step == TestStep.TestCamera) {
            viewModel.setCameraResult(yes);
            viewModel.setTestStep(TestStep.TestSpeaker);
        } else if (step == TestStep.TestSpeaker) {
            viewModel.setSpeakerResult(yes);
            viewModel.setTestStep(TestStep.TestMic);
        } else if (step == TestStep.TestMic) {
            viewModel.setMicResult(yes);
            viewModel.setTestStep(TestStep.TestEnd);
        }
    }
}
