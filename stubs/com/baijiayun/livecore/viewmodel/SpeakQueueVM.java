// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the speak queue, in memory: who speaks with camera or microphone, and who applied to speak.
package com.baijiayun.livecore.viewmodel;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class SpeakQueueVM {

    private final LiveRoom liveRoom;
    private final boolean mixModeOn;
    private final boolean mixStreamClass;
    private final List<LPMediaModel> speakers = new ArrayList<>();
    private final List<IMediaModel> applyList = new ArrayList<>();
    private final BehaviorSubject<List<IMediaModel>> activeUsers = BehaviorSubject.create();

    public SpeakQueueVM(LiveRoom liveRoom, boolean mixModeOn, boolean mixStreamClass, List<LPMediaModel> speakers) {
        this.liveRoom = liveRoom;
        this.mixModeOn = mixModeOn;
        this.mixStreamClass = mixStreamClass;
        this.speakers.addAll(speakers);
        activeUsers.onNext(new ArrayList<>(this.speakers));
    }

    public boolean isMixModeOn() {
        return mixModeOn;
    }

    public boolean isMixStreamClass() {
        return mixStreamClass;
    }

    public Observable<List<IMediaModel>> getObservableOfActiveUsers() {
        return activeUsers;
    }

    public List<IMediaModel> getApplyList() {
        return applyList;
    }

    /**
     * The current user applies to speak, with the camera too unless onlyAudio; applying again
     * replaces the earlier application.
     */
    public void requestSpeakApply(boolean onlyAudio) {
        String userId = liveRoom.getCurrentUser().getUserId();
        applyList.removeIf(media -> media.getUser().getUserId().equals(userId));
        applyList.add(new LPMediaModel(liveRoom.getCurrentUser(), !onlyAudio, true));
    }

    /**
     * Turns a speaker's camera and microphone on or off; with both off the user leaves the speakers.
     */
    public void controlRemoteSpeak(String userId, boolean videoOn, boolean audioOn) {
        for (int i = 0; i < speakers.size(); i++) {
            LPMediaModel media = speakers.get(i);
            if (media.getUser().getUserId().equals(userId)) {
                if (videoOn || audioOn) {
                    media.videoOn = videoOn;
                    media.audioOn = audioOn;
                } else {
                    speakers.remove(i);
                }
                activeUsers.onNext(new ArrayList<>(speakers));
                return;
            }
        }
    }

    private String presenter;

    /** A user turned camera or microphone on or off: the speakers change, and with both off the user leaves them. */
    public void receiveMedia(LPMediaModel media) {
        speakers.removeIf(speaker -> speaker.getUser().getUserId().equals(media.getUser().getUserId()));
        if (media.videoOn || media.audioOn) {
            speakers.add(media);
        }
        activeUsers.onNext(new ArrayList<>(speakers));
    }

    /** The id of the user who presents (the teacher, at first). */
    public String getPresenter() {
        return presenter;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public boolean isPresenterUser(IUserModel user) {
        return user != null && presenter != null && presenter.equals(user.getUserId());
    }
}
