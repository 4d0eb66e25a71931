/*
 * Pad fragment that covers the room with the message from the activity-scoped ErrorFragmentModel.
 * Retry calls enterRoom on the host activity and exit finishes it.
 */
package com.baijiayun.liveuibase.error;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BasePadFragment;
import com.baijiayun.liveuibase.base.BaseViewModelFactory;
import com.baijiayun.liveuibase.base.CreateErrorFragmentModel;
import com.baijiayun.liveuibase.base.LiveRoomActivity;

/**
 * Covers the room with its error: retry enters the room again, exit closes it.
 */
public class ErrorPadFragment extends BasePadFragment {

    @Override
    public int getLayoutId() {
        return R.layout.uibase_room_fragment_error_pad;
    }

    @Override
    public void init(@NonNull View view) {
        // The factory is used only if the activity has no ErrorFragmentModel yet. Otherwise the
        // existing instance, the one that already holds the error, is returned.
        ErrorFragmentModel errorModel = new ViewModelProvider(requireActivity(),
                new BaseViewModelFactory<>(CreateErrorFragmentModel.INSTANCE)).get(ErrorFragmentModel.class);
        ((TextView) view.findViewById(R.id.uibase_room_error_message)).setText(errorModel.getMessage());
        view.findViewById(R.id.uibase_room_error_retry).setOnClickListener(v ->
                ((LiveRoomActivity) requireActivity()).enterRoom());
        view.findViewById(R.id.uibase_room_error_exit).setOnClickListener(v -> requireActivity().finish());
        // Returning true consumes every touch, so taps do not reach the room views underneath.
        view.setOnTouchListener((v, event) -> true);
    }
}
