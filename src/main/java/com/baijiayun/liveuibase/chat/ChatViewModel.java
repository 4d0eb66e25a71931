/*
 * Gives the chat list the room chat's message count and its messages by index, and sends a report
 * of one message with the chosen reasons to the room's web server, showing a toast with the
 * outcome. It holds no messages itself and reaches the room only through the router view model it
 * is given, so each call reads the room's current state.
 */
package com.baijiayun.liveuibase.chat;

import android.content.Context;
import android.widget.Toast;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseViewModel;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The chat of the room screen: its messages, and reporting one of them to the room's server.
 */
public class ChatViewModel extends BaseViewModel {

    private final RouterViewModel routerViewModel;

    public ChatViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    /**
     * Nothing to subscribe to, since the count and the messages are read from the room on each
     * call.
     */
    @Override
    public void subscribe() {
    }

    public int getCount() {
        return routerViewModel.getLiveRoom().getChatVM().getMessageCount();
    }

    public IMessageModel getMessage(int position) {
        return routerViewModel.getLiveRoom().getChatVM().getMessage(position);
    }

    /**
     * Reports the message for these reasons; a toast tells whether the server took the report.
     */
    public void reportMessage(Context context, List<String> reasons, IMessageModel message) {
        LiveRoom room = routerViewModel.getLiveRoom();
        // The request joins the base class's composite disposable; the room id is sent as text. A
        // true result shows the done toast, while false or an error both show the failed toast, on
        // the main thread where the toast is shown.
        getCompositeDisposable().add(room.getWebServer().reportChatMessage(reasons, room.getRoomInfo().partnerId,
                        String.valueOf(room.getRoomInfo().roomId), room.getCurrentUser(), message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reported -> Toast.makeText(context, reported ? R.string.uibase_room_report_done
                                : R.string.uibase_room_report_failed, Toast.LENGTH_SHORT).show(),
                        error -> Toast.makeText(context, R.string.uibase_room_report_failed, Toast.LENGTH_SHORT).show()));
    }
}
