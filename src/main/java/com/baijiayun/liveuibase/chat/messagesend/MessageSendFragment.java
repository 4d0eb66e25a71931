/*
 * A full-width dialog at the bottom of the screen where the user types a chat message. The "@"
 * button opens a user picker; the picked user comes back through the router's shared choose-at
 * LiveData, which this dialog observes to append "@name " to the input. Send trims the text, posts
 * it to the room's chat and closes the dialog, while blank text leaves it open.
 */
package com.baijiayun.liveuibase.chat.messagesend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseDialogFragment;
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity;
import com.baijiayun.liveuibase.base.LiveRoomRouterListener;
import com.baijiayun.liveuibase.chat.ChooseAtUserDialog;

/**
 * The message input of the room: "@" picks a user to address, send posts the text to the chat.
 */
public class MessageSendFragment extends BaseDialogFragment {

    public static MessageSendFragment newInstance() {
        return new MessageSendFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.uibase_room_dialog_message_send;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        hideTitleBar();
        // The host activity must be a LiveRoomBaseActivity, and its router must return a non-null
        // choose-at LiveData, which the interface default does not.
        LiveRoomRouterListener router = ((LiveRoomBaseActivity) requireActivity()).getRouterListener();
        EditText input = getContentView().findViewById(R.id.uibase_room_message_input);
        // Tied to the view's lifecycle, so picks stop arriving once this dialog's view is gone.
        router.getChooseAtUser().observe(getViewLifecycleOwner(), user -> {
            if (user != null) {
                input.append("@" + user.getName() + " ");
                // Reset after use so the same pick is not appended again on a later emission; the
                // null that this triggers reaches this observer and is skipped by the check above.
                // For example, picking a user named B appends "@B ".
                router.getChooseAtUser().setValue(null);
            }
        });
        getContentView().findViewById(R.id.uibase_room_message_at).setOnClickListener(v ->
                new ChooseAtUserDialog().show(requireActivity().getSupportFragmentManager(), ChooseAtUserDialog.class.getSimpleName()));
        getContentView().findViewById(R.id.uibase_room_message_send).setOnClickListener(v -> {
            // Trimming makes input of only spaces count as empty, so nothing is sent and the
            // dialog stays open.
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                router.getLiveRoom().getChatVM().sendMessage(text);
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void setWindowParams(@NonNull WindowManager.LayoutParams windowParams) {
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM;
    }
}
