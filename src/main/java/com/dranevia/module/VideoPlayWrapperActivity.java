/*
 * Opens the video player screen for the route "/public/video_proxy", subclassing the SDK's
 * VideoPlayActivity and sending playback events to React Native. configReactContext stores a React
 * context and chapter id in static fields that all later events use, so it must run before the
 * activity starts. onCreate runs base setup, loads the intent's "videoUrl" into a player read from
 * the view by reflection, attaches progress and status listeners, and may force landscape.
 * onDestroy sends a close event.
 */
package com.dranevia.module;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.dranevia.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import bridge.EventEmitter;

import mk.ActivityHelper;

import sm.VideoLoader;

import log.LogUtils;

@Route(path = "/public/video_proxy")
public class VideoPlayWrapperActivity extends VideoPlayActivity {

    /**
     * Static so it can be set before any instance exists; every instance emits through the context
     * set most recently.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Sent with each progress event; null is sent as an empty string.
     */
    private static String chapterId;

    //播放器状态映射
    public static Map<PlayerStatus, Integer> playStatusMap = new HashMap<PlayerStatus, Integer>() {
        {
            // For example, STATE_PAUSED is sent as 4. Any status missing from this map is sent as
            // 0, the same as idle.
            put(PlayerStatus.STATE_ERROR, -1);//播放出错
            put(PlayerStatus.STATE_IDLE, 0);//空闲
            put(PlayerStatus.STATE_INITIALIZED, 1);//已初始化
            put(PlayerStatus.STATE_PREPARED, 2);//已准备
            put(PlayerStatus.STATE_STARTED, 3);//播放中
            put(PlayerStatus.STATE_PAUSED, 4);//暂停
            put(PlayerStatus.STATE_STOPPED, 5);//停止
            put(PlayerStatus.STATE_PLAYBACK_COMPLETED, 6);//播放结束
        }
    };

    /**
     * If getPlayer returned null, the first add call throws NullPointerException, which is caught
     * and logged, so no events are sent.
     */
    private void registerPlayerListeners() {
        try {

            IBJYVideoPlayer bjyVideoPlayer = getPlayer(getPlayerView());

            // A new map is built on every tick, and the SDK's values are passed through unchanged.
            bjyVideoPlayer.addOnPlayingTimeChangeListener((playingTime, totalTime) -> {
                WritableMap map = Arguments.createMap();

                //进度-总时长
                map.putInt("currentTime", playingTime);
                map.putInt("duration", totalTime);
                map.putString("chapter_id", chapterId == null ? "" : chapterId);

                EventEmitter.emit(reactContext, "key_player_progress_change", map);
            });

            //播放中、播放错误、播放完成、准备中...
            bjyVideoPlayer.addOnPlayerStatusChangeListener(playerStatus -> {
                WritableMap map = Arguments.createMap();

                Integer status = playStatusMap.get(playerStatus);
                map.putInt("playStatus", status == null ? 0 : status);
                EventEmitter.emit(reactContext, "key_player_status_video", map);
            });

        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }
    }

    /**
     * Must be called before the activity is created, or events are emitted with a null context and
     * an empty chapter id.
     */
    public static void configReactContext(ReactApplicationContext context, String idStr) {
        reactContext = context;
        chapterId = idStr;
    }

    /**
     * 获取播放器实例
     */
    public IBJYVideoPlayer getPlayer(BJYVideoView bjyVideoView) {
        // Stays null if any reflective step throws; callers get null, not an exception.
        IBJYVideoPlayer player = null;
        try {
            //通过反射读取父类中的播放器实例
            Class<?> cls = bjyVideoView.getClass();
            // The field is looked up only on the direct superclass of the view's runtime class.
            // Each call also paints the view's parent black, and onCreate triggers that twice.
            Class<?> superclass = cls.getSuperclass();
            ((View) bjyVideoView.getParent()).setBackgroundColor(Color.BLACK);
            Field field = superclass.getDeclaredField("bjyVideoPlayer");
            LogUtils.log("VideoPlayWrapperActivity--->" + field);
            // Needed because the field is private; without it, get throws IllegalAccessException.
            field.setAccessible(true); //私有属性强制访问
            player = (IBJYVideoPlayer) field.get(bjyVideoView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //返回播放器实例
        return player;
    }

    /**
     * 返回播放器View
     */
    public BJYVideoView getPlayerView() {
        return findViewById(R.id.bjyvideoview);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityHelper.setup(this);

        String videoUrl = getIntent().getStringExtra("videoUrl");

        try {
            // A failure in base setup is only logged, so loading and listener registration still
            // run.
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }

        try {
            // Loading is skipped when the extra is missing or empty.
            if (!TextUtils.isEmpty(videoUrl)) {
                VideoLoader.load(getPlayer(getPlayerView()), videoUrl, "");
            }
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }

        registerPlayerListeners();

        //屏幕方向【横屏】
        Intent intent = getIntent();
        if (null != intent) {
            // Landscape is forced only when the extra is true; otherwise orientation is left as
            // the base activity sets it.
            boolean needLandscape = intent.getBooleanExtra("isLandscape", false);
            if (needLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Sent after base teardown with no payload.
        EventEmitter.emit(reactContext, "key_player_close_video", null);
    }
}
