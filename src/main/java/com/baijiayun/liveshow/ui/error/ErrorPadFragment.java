/*
 * Shows the room-entry error pad. init takes the activity-scoped ErrorFragmentModel through
 * ErrorModelProvider's factory and hands the layout binding both the model and this fragment,
 * whose onPositive and onNegative act on the host activity.
 */
package com.baijiayun.liveshow.ui.error;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveshow.ui.ErrorModelProvider;
import com.baijiayun.liveshow.ui.LiveShowActivity;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment;
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentPadErrorBinding;
import com.baijiayun.liveuibase.base.BaseViewModelFactory;

/**
 * Shows why the room could not be entered: retry enters it again, exit closes the room.
 */
public class ErrorPadFragment extends LiveShowBaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.bjls_fragment_pad_error;
    }

    @Override
    public void init(@NonNull View view) {
        super.init(view);
        // Scoped to the activity, so every fragment of that activity asking for this class gets
        // this same instance.
        ErrorFragmentModel errorModel = new ViewModelProvider(requireActivity(),
                new BaseViewModelFactory<>(ErrorModelProvider.INSTANCE)).get(ErrorFragmentModel.class);
        BjlsFragmentPadErrorBinding binding = BjlsFragmentPadErrorBinding.bind(view);
        // Without a lifecycle owner, LiveData values the layout reads would not refresh the views.
        binding.setLifecycleOwner(this);
        binding.setErrorModel(errorModel);
        binding.setErrorFragment(this);
        // Returning true consumes every touch the pad's root receives, so taps on its empty parts
        // do not fall through to the room views beneath.
        view.setOnTouchListener((v, event) -> true);
    }

    /**
     * The host must be a LiveShowActivity; any other host throws ClassCastException here.
     */
    public void onPositive() {
        ((LiveShowActivity) requireActivity()).enterRoom();
    }

    public void onNegative() {
        requireActivity().finish();
    }
}
