/*
 * Shows the room's chat as plain list rows of "sender name: content" and lets a long press on a
 * row open a report dialog for that message. The rows come from a chat view model, which reads the
 * room's chat through the router view model shared across the activity. The list is rebuilt in
 * full each time the room's chat signals a data change, and that subscription lasts from view
 * creation until the view is destroyed.
 */
package com.baijiayun.liveuibase.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.base.BaseViewModelFactory;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The room's chat: the messages, newest last; a long press on one reports it.
 */
public class ChatPadFragment extends Fragment {

    private ChatViewModel chatViewModel;
    private ArrayAdapter<String> messages;
    private Disposable changes;

    public ChatViewModel getChatViewModel() {
        return chatViewModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The router view model comes from the activity's scope so other windows of the screen
        // share it, while the chat view model is scoped to this fragment and built by the factory
        // around that router.
        RouterViewModel router = new ViewModelProvider(requireActivity()).get(RouterViewModel.class);
        chatViewModel = new ViewModelProvider(this, new BaseViewModelFactory<>(() -> new ChatViewModel(router)))
                .get(ChatViewModel.class);
        ListView list = new ListView(inflater.getContext());
        list.setId(com.baijiayun.liveuibase.R.id.uibase_room_chat_list);
        messages = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(messages);
        // The row position is used directly as the chat index, which holds because showMessages
        // adds one row per message in index order and skips none.
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            IMessageModel message = chatViewModel.getMessage(position);
            ReportDialog dialog = new ReportDialog(requireContext());
            dialog.setOnSubmitListener(new ChatPadReportSubmitListener(this, list, message, dialog));
            dialog.show();
            return true;
        });
        // Fills the rows before any change notice arrives, so messages already in the room appear
        // at once.
        showMessages();
        // Emissions are moved to the main thread because the adapter may only be changed there;
        // each one replaces every row rather than applying a single change.
        changes = router.getLiveRoom().getChatVM().getObservableOfNotifyDataChange()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(all -> showMessages());
        return list;
    }

    /**
     * Clears and re-adds every row, so the work grows with the message count; for example, content
     * "hi" from a sender named A becomes the row "A: hi".
     */
    private void showMessages() {
        messages.clear();
        for (int i = 0; i < chatViewModel.getCount(); i++) {
            IMessageModel message = chatViewModel.getMessage(i);
            messages.add(message.getFrom().getName() + ": " + message.getContent());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposed with the view rather than the fragment, since the subscription writes into this
        // view's adapter and a recreated view subscribes again.
        changes.dispose();
    }
}
