// Stand-in for the player UI kit's BJYVideoView (com.baijiayun.videoplayer.ui.widget), which no
// registry serves: the player view. It draws no picture (the engine decodes none); it lays the
// kit's named components over a black area, the controller being a full-screen toggle, and hands
// on the player's status and position as streams.
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.bean.VideoQuizAnswerModel;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.ui.listener.IComponentEventListener;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class BJYVideoView extends BaseVideoView {

    public interface OnQuizListListener {
        /** The quiz times, in seconds. */
        void onQuizList(List<Integer> quizTimes);
    }

    private final PublishSubject<PlayerStatus> videoStatus = PublishSubject.create();
    private final PublishSubject<Integer> playingTime = PublishSubject.create();
    private final ComponentContainer componentContainer;
    private final TextView controller;
    private IComponentEventListener componentEventListener;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;

    public BJYVideoView(Context context) {
        this(context, null);
    }

    public BJYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        componentContainer = new ComponentContainer(context);
        addView(componentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (String name : new String[]{"gesture_component", "menu_component", "room_outline_component",
                "subtitle_menu_component"}) {
            componentContainer.addComponent(name, new View(context));
        }
        controller = new TextView(context);
        controller.setText("全屏");
        controller.setTextColor(Color.WHITE);
        controller.setGravity(Gravity.BOTTOM | Gravity.END);
        controller.setPadding(16, 16, 16, 16);
        controller.setOnClickListener(v -> {
            if (componentEventListener != null) {
                componentEventListener.onReceiverEvent(-80006, null);
            }
        });
        componentContainer.addComponent("controller_component", controller);
    }

    @Override
    public void initPlayer(IBJYVideoPlayer player) {
        super.initPlayer(player);
        player.addOnPlayerStatusChangeListener(videoStatus::onNext);
        player.addOnPlayingTimeChangeListener((currentTime, duration) -> playingTime.onNext(currentTime));
    }

    public Observable<PlayerStatus> getObservableVideoStatus() {
        return videoStatus;
    }

    /** Seconds. */
    public Observable<Integer> getObservablePlayingTime() {
        return playingTime;
    }

    /** The kit asks the on-demand server for the video's quizzes; the stand-in server has none. */
    public void initVideoQuizList(String videoId, String userId, String token, OnQuizListListener listener) {
        listener.onQuizList(new ArrayList<>());
    }

    /** No quiz is asked, so no answer is sent. */
    public void sendAnswer(VideoQuizAnswerModel answer) {
    }

    /** The stand-in on-demand server asks no video to be kept off screenshots. */
    public boolean isEnablePreventScreenCapture() {
        return false;
    }

    public void setComponentEventListener(IComponentEventListener listener) {
        componentEventListener = listener;
    }

    public ComponentContainer getComponentContainer() {
        return componentContainer;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Tells the components of the screen's state. The controller follows -80006 (full screen in
     * "bool_data"); the stand-in has no seek bar, rate menu or screen toggle to enable (-80035,
     * -80038, -80036).
     */
    public void sendCustomEvent(int eventCode, Bundle bundle) {
        if (eventCode == -80006) {
            controller.setText(bundle.getBoolean("bool_data") ? "退出全屏" : "全屏");
        }
    }
}
