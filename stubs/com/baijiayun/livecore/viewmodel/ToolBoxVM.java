// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the room's toolbox, in memory: the running command lottery, and its draw among the users who
// sent the command.
package com.baijiayun.livecore.viewmodel;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPUserModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public class ToolBoxVM {

    private final LiveRoom liveRoom;
    private final BehaviorSubject<LPCommandLotteryModel> commandLotteryStart = BehaviorSubject.create();
    private final PublishSubject<LPLotteryResultModel> lotteryResult = PublishSubject.create();
    private final List<LPUserModel> participants = new ArrayList<>();

    public ToolBoxVM(LiveRoom liveRoom, LPCommandLotteryModel commandLottery) {
        this.liveRoom = liveRoom;
        if (commandLottery != null) {
            commandLotteryStart.onNext(commandLottery);
        }
    }

    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() {
        return commandLotteryStart;
    }

    public Observable<LPLotteryResultModel> getObservableOfLottery() {
        return lotteryResult;
    }

    /**
     * The user with this number sent the lottery command: the lottery ends and its prize goes to
     * the first participants, as many as it has prizes.
     */
    public void requestCommandLottery(String number) {
        LPCommandLotteryModel lottery = commandLotteryStart.getValue();
        if (lottery == null) {
            return;
        }
        LPUserModel user = liveRoom.getCurrentUser();
        if (user.getNumber().equals(number)) {
            participants.add(user);
        }
        LPLotteryResultModel result = new LPLotteryResultModel();
        result.prize = lottery.prize;
        for (int i = 0; i < participants.size() && i < Math.max(1, lottery.count); i++) {
            result.winners.add(participants.get(i));
        }
        lotteryResult.onNext(result);
    }
}
