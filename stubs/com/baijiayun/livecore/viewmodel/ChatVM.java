// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the room's chat, in memory: the messages so far, the expressions, and a sent message, which the
// room hands back as received.
package com.baijiayun.livecore.viewmodel;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.PublishProcessor;

public class ChatVM {

    private final LiveRoom liveRoom;
    private final List<IMessageModel> messages = new ArrayList<>();
    private final List<IExpressionModel> expressions = new ArrayList<>();
    private final PublishProcessor<IMessageModel> receiveMessage = PublishProcessor.create();
    private final BehaviorProcessor<List<IMessageModel>> dataChange = BehaviorProcessor.create();

    public ChatVM(LiveRoom liveRoom, List<? extends IMessageModel> messages,
                  List<? extends IExpressionModel> expressions) {
        this.liveRoom = liveRoom;
        this.messages.addAll(messages);
        this.expressions.addAll(expressions);
        dataChange.onNext(new ArrayList<>(this.messages));
    }

    public List<IExpressionModel> getExpressions() {
        return expressions;
    }

    public Flowable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return dataChange;
    }

    public Flowable<IMessageModel> getObservableOfReceiveMessage() {
        return receiveMessage;
    }

    public int getMessageCount() {
        return messages.size();
    }

    public IMessageModel getMessage(int position) {
        return messages.get(position);
    }

    public void sendMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        receive(new LPMessageModel(content, liveRoom.getCurrentUser(), new Date(), LPConstants.MessageType.Text));
    }

    /**
     * A message that reaches the room, from this user or another.
     */
    public void receive(IMessageModel message) {
        messages.add(message);
        receiveMessage.onNext(message);
        dataChange.onNext(new ArrayList<>(messages));
    }
}
