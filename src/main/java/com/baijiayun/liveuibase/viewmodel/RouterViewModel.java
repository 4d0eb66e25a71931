package com.baijiayun.liveuibase.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.speaklist.Switchable;

import kotlin.Pair;
import kotlin.Unit;

/**
 * What the parts of a room screen share: the room, and the actions one part asks of another.
 */
public class RouterViewModel extends ViewModel {

    private LiveRoom liveRoom;
    private final MutableLiveData<LPError> actionShowError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> actionNavigateToMain = new MutableLiveData<>();
    private final MutableLiveData<Boolean> classStarted = new MutableLiveData<>();
    private final MutableLiveData<PPTView> pptViewData = new MutableLiveData<>();
    private final MutableLiveData<String> editTextShape = new MutableLiveData<>();

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public MutableLiveData<LPError> getActionShowError() {
        return actionShowError;
    }

    public MutableLiveData<Boolean> getActionNavigateToMain() {
        return actionNavigateToMain;
    }

    public MutableLiveData<Boolean> isClassStarted() {
        return classStarted;
    }

    public MutableLiveData<PPTView> getPptViewData() {
        return pptViewData;
    }

    /**
     * The text of the whiteboard text shape to edit.
     */
    public MutableLiveData<String> getEditTextShape() {
        return editTextShape;
    }

    /** The phases of a quiz that the room announces. */
    public enum QuizStatus {
        START, RES, SOLUTION, END
    }

    private final MutableLiveData<Pair<Boolean, LPBJTimerModel>> showTimer = new MutableLiveData<>();
    private final MutableLiveData<Pair<QuizStatus, LPJsonModel>> quizStatus = new MutableLiveData<>();
    private final MutableLiveData<LPAnswerRacerStartModel> responderStart = new MutableLiveData<>();
    private final MutableLiveData<LPAnswerRacerEndModel> responderEnd = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showTeacherIn = new MutableLiveData<>();
    private final MutableLiveData<Unit> showPresenterIn = new MutableLiveData<>();

    /** Whether the class timer shows, with the timer. */
    public MutableLiveData<Pair<Boolean, LPBJTimerModel>> getShowTimer() {
        return showTimer;
    }

    public MutableLiveData<Pair<QuizStatus, LPJsonModel>> getQuizStatus() {
        return quizStatus;
    }

    public MutableLiveData<LPAnswerRacerStartModel> getResponderStart() {
        return responderStart;
    }

    public MutableLiveData<LPAnswerRacerEndModel> getResponderEnd() {
        return responderEnd;
    }

    /** Whether the teacher is in the room. */
    public MutableLiveData<Boolean> getShowTeacherIn() {
        return showTeacherIn;
    }

    /** The presenter came into the room. */
    public MutableLiveData<Unit> getShowPresenterIn() {
        return showPresenterIn;
    }

    private final MutableLiveData<Unit> screenShareEndBackstage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> actionAttachLocalVideo = new MutableLiveData<>();

    /** Screen sharing ended while the app was in the background. */
    public MutableLiveData<Unit> getScreenShareEndBackstage() {
        return screenShareEndBackstage;
    }

    /** Whether the local camera's video is to be attached. */
    public MutableLiveData<Boolean> getActionAttachLocalVideo() {
        return actionAttachLocalVideo;
    }

    private boolean inPiP;

    /** Whether the room's video plays in the floating window. */
    public boolean isInPiP() {
        return inPiP;
    }

    public void setInPiP(boolean inPiP) {
        this.inPiP = inPiP;
    }

    private final MutableLiveData<String> actionPresenterIn = new MutableLiveData<>();
    private final MutableLiveData<Unit> classEnd = new MutableLiveData<>();
    private final MutableLiveData<Switchable> switch2MainVideo = new MutableLiveData<>();
    private final MutableLiveData<Switchable> removeMainVideo = new MutableLiveData<>();
    private final MutableLiveData<Boolean> actionAutoMainVideo2FullScreen = new MutableLiveData<>();
    private Switchable mainVideoItem;

    /** The id of the presenter now in the room, or null when the presenter left. */
    public MutableLiveData<String> getActionPresenterIn() {
        return actionPresenterIn;
    }

    public MutableLiveData<Unit> getClassEnd() {
        return classEnd;
    }

    /** An item to show in the main area. */
    public MutableLiveData<Switchable> getSwitch2MainVideo() {
        return switch2MainVideo;
    }

    /** An item to take out of the main area. */
    public MutableLiveData<Switchable> getRemoveMainVideo() {
        return removeMainVideo;
    }

    public MutableLiveData<Boolean> getActionAutoMainVideo2FullScreen() {
        return actionAutoMainVideo2FullScreen;
    }

    /** The item in the main area. */
    public Switchable getMainVideoItem() {
        return mainVideoItem;
    }

    public void setMainVideoItem(Switchable mainVideoItem) {
        this.mainVideoItem = mainVideoItem;
    }
}
