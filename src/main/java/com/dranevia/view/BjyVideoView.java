/*
 * Exposes a native video player to React Native as the view type "BjyVideoView". It creates an
 * NjVideoView for each instance and drives it through props and string commands sent from
 * JavaScript. Player callbacks go back out two ways: direct view events keyed by view id go
 * through RCTEventEmitter, and app-wide events for progress, status, lock and landscape go through
 * EventEmitter. The manager keeps the most recently created view and its shared flags (landscape,
 * float request, seek support, view shown) in fields, so state belongs to the last created
 * instance. A float-window handoff is armed by a command and carried out when the view is dropped,
 * after an overlay permission check.
 */
package com.dranevia.view;

import common.DownloadManager;
import common.RecordedResponseManager;
import common.WaitDialogBuilder;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.dranevia.service.ScreenStatusReceiver;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import stack.ActivityStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bridge.EventEmitter;

import dialog.ConfirmDialog;

import callback.FloatWindowCallback;

import floatwindow.PlayerHelper;

import util.StringUtils;

import log.LogUtils;

import playback.VideoPlayManager;

import sdk.BjySdkHelper;

import bus.MessageBus;

public class BjyVideoView extends ViewGroupManager<NjVideoView> {
    private int courseId = 0;
    /**
     * Preference order handed to the player factory, from the highest definition down to audio
     * only; the static block fills it once and every player this class builds shares it.
     */
    public static List<VideoDefinition> videoDefinition = new ArrayList<>();
    private RCTEventEmitter mEventEmitter;
    /**
     * Changed only by sendEventScreen; the component toggle event reads it to decide which
     * orientation to switch to.
     */
    private boolean isLandScape = false;
    private ReactApplicationContext reactContext;
    /**
     * Only the latest created view is kept here; the float-window, seek and screen helpers act on
     * it rather than on a view passed in.
     */
    private NjVideoView njVideoView;
    /**
     * Set by the setupSimpleFloatPlayScreen command and consumed once in onDropViewInstance, which
     * clears it before opening the float window.
     */
    private boolean isFloatWindowPlay = false;
    /**
     * Remembered from setupOnlineVideoWithId so the float window is shown with the same seek
     * permission.
     */
    private boolean isSupportSeek = false;
    /**
     * True from createViewInstance until onDropViewInstance; while it is false, handleAutoPlay
     * ignores bus messages that are not forced.
     */
    private boolean isViewShow = false;

    static {
        videoDefinition.add(VideoDefinition._1080P);
        videoDefinition.add(VideoDefinition._720P);
        videoDefinition.add(VideoDefinition.SHD);
        videoDefinition.add(VideoDefinition.HD);
        videoDefinition.add(VideoDefinition.SD);
        videoDefinition.add(VideoDefinition.Audio);
    }

    public BjyVideoView(ReactApplicationContext reactApplicationContext) {
        reactContext = reactApplicationContext;
    }

    /**
     * Maps player states to the integers sent to JavaScript as playStatus; handleStatusChange
     * sends 0, the same value as idle, for any state missing here.
     */
    public static Map<PlayerStatus, Integer> playStatusMap = new HashMap<PlayerStatus, Integer>() {{
        put(PlayerStatus.STATE_ERROR, -1);
        put(PlayerStatus.STATE_IDLE, 0);
        put(PlayerStatus.STATE_INITIALIZED, 1);
        put(PlayerStatus.STATE_PREPARED, 2);
        put(PlayerStatus.STATE_STARTED, 3);
        put(PlayerStatus.STATE_PAUSED, 4);
        put(PlayerStatus.STATE_STOPPED, 5);
        put(PlayerStatus.STATE_PLAYBACK_COMPLETED, 6);
    }};

    @ReactProp(name = "courseId")
    public void setCourseId(NjVideoView njVideoView, int courseId) {
        this.courseId = courseId;
    }

    /**
     * Each constant is exported with a registrationName equal to its name, so JavaScript receives
     * the event as a prop of that name.
     */
    public enum VideoEvent {
        onPlayEnd("onPlayEnd"),
        onToggleScreen("onToggleScreen"),
        onPlayerStatusChange("onPlayerStatusChange");
        private final String name;

        VideoEvent(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Only a type of 4 switches the view into special play type; any other value, or a null view,
     * leaves the view as it is.
     */
    @ReactProp(name = "playType")
    public void playType(NjVideoView njVideoView, int type) {
        if (type == 4 && njVideoView != null) {
            njVideoView.setSpecialPlayType(true);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "BjyVideoView";
    }

    /**
     * Builds the map React Native uses to wire direct events, for example onPlayEnd maps to
     * {registrationName: onPlayEnd}.
     */
    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        for (VideoEvent event : VideoEvent.values()) {
            //还可以添加字段
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    @NonNull
    @Override
    public NjVideoView createViewInstance(@NonNull ThemedReactContext reactContext) {
        isViewShow = true;
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        PlayerHelper.dismiss();
        njVideoView = new NjVideoView(ActivityStack.getInstance().getCurrentActivity());
        njVideoView.setBackgroundColor(Color.BLACK);
        initListener(njVideoView);
        njVideoView.getBjyPlayerView().setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
        njVideoView.setBackIconHidden(true);
        ScreenStatusReceiver.getInstance().register(reactContext);
        return njVideoView;
    }

    /**
     * Passing false removes the named built-in components so JavaScript can draw its own controls;
     * an exception is logged and skips the removals after it, and true changes nothing.
     */
    @ReactProp(name = "needDefaultUi")
    public void needDefaultUi(NjVideoView njVideoView, boolean needed) {
        if (!needed) {
            try {
                njVideoView.getComponentContainer().removeComponent("subtitle_menu_component");
                njVideoView.getComponentContainer().removeComponent("room_outline_component");
                njVideoView.getComponentContainer().removeComponent("menu_component");
                njVideoView.getComponentContainer().removeComponent("controller_component");
                njVideoView.getComponentContainer().removeComponent("gesture_component");
            } catch (Exception e) {
                LogUtils.log(e.getMessage());
            }
        }
    }

    @ReactProp(name = "hideBackIcon")
    public void hideBackIcon(NjVideoView njVideoView, boolean hidden) {
        njVideoView.setBackIconHidden(hidden);
    }
    @ReactProp(name = "videoAspectRatio")
    public void videoAspectRatio(NjVideoView njVideoView, String aspectRatio) {

    }
    // 组件销毁
    @Override
    public void onDropViewInstance(@NonNull @NotNull NjVideoView view) {
        super.onDropViewInstance(view);
        isViewShow = false;
        // If JavaScript asked for float play before unmounting, the flag is cleared and the float
        // window opens now, so playback can continue after the inline view goes away.
        if (isFloatWindowPlay) {
            isFloatWindowPlay = false;
            onFloatWindowPlay();
        }
    }

    @Override
    public void receiveCommand(@NonNull NjVideoView view, String command, @Nullable ReadableArray args) {
        LogUtils.log("BjyVideoView receiveCommand command : " + command);
        LogUtils.log("BjyVideoView receiveCommand args : " + args);
        // Commands are ignored when the view has no player, the name is empty or args is null, so
        // even commands without arguments need an empty array.
        if (view == null || view.getPlayer() == null || StringUtils.isEmpty(command) || args == null) {
            return;
        }
        IBJYVideoPlayer player = view.getPlayer();
        switch (command) {
            case "startPlay":
                player.play();
                break;
            case "setupLocalVideoWithDownloadModel":
                try {
                    // args[0] is a download item id parsed as a long; a non-numeric id is only
                    // printed and the command then does nothing.
                    player.setupLocalVideoWithDownloadModel(BjySdkHelper.toDownloadModel(
                            DownloadManager.getVideoItem(Long.parseLong(args.getString(0))))
                            .getVideoDownloadInfo());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            // Both names stop a playing video, release the player and unregister the screen-status
            // receiver that createViewInstance registered.
            case "destroyPlay":
            case "destroyVideoPlayerView":
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                ScreenStatusReceiver.getInstance().unregister(reactContext);
                break;
            // The same teardown as destroyPlay, plus dismissing the float player.
            case "closeFloatVideoPlayerView":
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                PlayerHelper.dismiss();
                ScreenStatusReceiver.getInstance().unregister(reactContext);
                break;
            case "reloadPlay":
                player.rePlay();
                break;
            case "setupHalfVerticalPlayScreen":
                sendEventScreen(false);
                break;
            case "seekTo": {
                int position = 0;
                try {
                    // The position arrives as a string and may have a fraction: "12.7" parses to
                    // 12.7 and is truncated to 12, while an unparsable value seeks to 0.
                    position = (int) Double.parseDouble(args.getString(0));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                player.seek(position);
                break;
            }
            case "continuePlay":
                player.play();
                break;
            case "setupFullHorizonPlayScreen":
                sendEventScreen(true);
                break;
            // Expects [videoId string, token, startPosition, seekEnable]; a negative startPosition
            // skips the seek, only seekEnable equal to 1 allows dragging, and a non-numeric
            // videoId throws NumberFormatException out of this method.
            case "setupOnlineVideoWithId": {
                String videoId = args.getString(0);
                String token = args.getString(1);
                int startPosition = args.getInt(2);
                int seekEnable = args.getInt(3);
                player.setupOnlineVideoWithId(Long.parseLong(videoId), token);
                if (startPosition >= 0) {
                    player.seek(startPosition);
                }
                setSeekEnable(seekEnable == 1);
                break;
            }
            // Only changes the activity's orientation and full-screen flag; unlike
            // setupFullHorizonPlayScreen, it leaves isLandScape unchanged and sends nothing to
            // JavaScript.
            case "onScreenChange":
                onToggleScreen(args.getBoolean(0));
                break;
            // Only arms the float handoff and pauses; the float window itself opens when the view
            // is dropped.
            case "setupSimpleFloatPlayScreen":
                isFloatWindowPlay = true;
                player.pause();
                break;
            case "resetVideoPlayerView":
                // Stops only if playing and keeps the player, unlike the destroy commands.
                if (player.isPlaying()) {
                    player.stop();
                }
                break;
            case "restartPlay":
                player.seek(0);
                player.play();
                break;
            case "pausePlay":
                player.pause();
                break;
            case "stopPlay":
                player.stop();
                break;
            default:
                break;
        }
    }

    private void handleComponentEvent(NjVideoView njVideoView, int eventCode, Bundle bundle) {
        // 请求切换全屏
        if (eventCode == -80006) {
            // Picks the opposite of the stored isLandScape; because only sendEventScreen updates
            // that field, the direction depends on the last screen command from JavaScript.
            onToggleScreen(!isLandScape);
            mEventEmitter.receiveEvent(njVideoView.getId(), VideoEvent.onToggleScreen.toString(), Arguments.createMap());
        // 请求退出全屏
        } else if (eventCode == -80007) {
            if (isLandScape) {
                onToggleScreen(false);
            }
        // 锁屏状态变化
        } else if (eventCode == -80033) {
            // The lock state arrives in the bundle under bool_data and is forwarded to JavaScript
            // as {locked}.
            boolean locked = bundle.getBoolean("bool_data");
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("locked", locked);
            EventEmitter.emit(reactContext, "key_player_lock_screen", writableMap);
        }
    }

    /**
     * Runs on every progress tick and forwards current time and duration to JavaScript. Once
     * current time reaches the duration it fires onPlayEnd. If the recorded-course setting asks
     * for loop play, it also rewinds to 0 and plays again.
     */
    private void handlePlayingTime(NjVideoView njVideoView, int currentTime, int totalTime) {
        WritableMap event = Arguments.createMap();
        event.putInt("currentTime", currentTime);
        event.putInt("duration", totalTime);
        EventEmitter.emit(reactContext, "key_player_progress_change", event);
        if (currentTime >= totalTime) {
            mEventEmitter.receiveEvent(njVideoView.getId(), VideoEvent.onPlayEnd.toString(), Arguments.createMap());
            IBJYVideoPlayer player = njVideoView.getPlayer();
            if (player == null) {
                return;
            }
            boolean loopPlay = RecordedResponseManager.getInstance().isLoopPlay();
            if (loopPlay) {
                player.seek(0);
                player.play();
            }
        }
    }

    /**
     * Example: STATE_PAUSED is sent as playStatus 4, and a state that is not in the map is sent as
     * 0.
     */
    private void handleStatusChange(PlayerStatus playerStatus) {
        LogUtils.log("playerStatus===>" + playerStatus);
        WritableMap event = Arguments.createMap();
        Integer playStatus = playStatusMap.get(playerStatus);
        if (playStatus == null) {
            playStatus = 0;
        }
        event.putInt("playStatus", playStatus);
        EventEmitter.emit(reactContext, "key_player_status_change", event);
    }

    /**
     * Handles VideoPlayManager messages from the bus. Unless a message is forced, it is ignored
     * once the view has been dropped. When shouldPlay is true, playback starts only if global
     * auto-play is on and the video is not already playing; otherwise a playing video is paused.
     */
    private void handleAutoPlay(NjVideoView njVideoView, VideoPlayManager videoPlayManager) throws Exception {
        if (njVideoView == null || njVideoView.getPlayer() == null) {
            return;
        }
        // 页面没有展示,也已经离开过,不自动关闭
        if (!videoPlayManager.isForce() && !isViewShow) {
            return;
        }
        if (videoPlayManager.shouldPlay()) {
            if (VideoPlayManager.isAutoPlay()) {
                if (!njVideoView.getPlayer().isPlaying()) {
                    njVideoView.getPlayer().play();
                }
            }
        } else {
            if (njVideoView.getPlayer().isPlaying()) {
                njVideoView.getPlayer().pause();
            }
        }

    }

    /**
     * Receives true when the user declines the permission dialog, or else the inverse of the open
     * flag that PlayerHelper.show reports. True dismisses the float player and unregisters the
     * screen-status receiver; false resumes the inline player if it still has one.
     */
    private void handleFloatWindow(boolean open) {
        if (open) {
            PlayerHelper.dismiss();
            ScreenStatusReceiver.getInstance().unregister(reactContext);
        } else {
            if (njVideoView != null && njVideoView.getPlayer() != null) {
                njVideoView.getPlayer().play();
            }
        }
    }

    private void initListener(NjVideoView njVideoView) {
        // Looping, background audio and breakpoint resume are all off, and the definition list
        // sets the preferred quality. The lines after it route component events, progress ticks
        // and status changes to the handlers above and register play/pause bus messages against
        // the current React activity.
        njVideoView.initPlayer(new VideoPlayerFactory.Builder()
                .setSupportLooping(false)
                .setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(false)
                .setContext(njVideoView.getContext())
                .setPreferredDefinitions(videoDefinition)
                .build());
        njVideoView.setComponentEventListener((eventCode, bundle) -> handleComponentEvent(njVideoView, eventCode, bundle));
        njVideoView.getPlayer().addOnPlayingTimeChangeListener((currentTime, totalTime) ->
                handlePlayingTime(njVideoView, currentTime, totalTime)
        );
        njVideoView.getPlayer().addOnPlayerStatusChangeListener(this::handleStatusChange);
        MessageBus.getDefault().subscribe(reactContext.getCurrentActivity(), VideoPlayManager.class, videoPlayManager -> {
            handleAutoPlay(njVideoView, videoPlayManager);
        });
    }

    private void closeFloatWindow(boolean close) {
        // Emits key_player_close_window with an empty payload each time PlayerHelper reports a
        // close.
        EventEmitter.emit(reactContext, "key_player_close_window", Arguments.createMap());
    }

    private boolean needFloatWindow() {
        return njVideoView.getVisibility() == View.VISIBLE &&
                njVideoView.getPlayer() != null &&
                njVideoView.getPlayer().isPlaying();
    }

    /**
     * Used by the dialog's confirm button: it closes the dialog and goes straight to showing the
     * float player, without checking the permission again.
     */
    private void openFloatPlayerAfterAuth(ConfirmDialog permissionDialog, Activity activity, FloatWindowCallback callback) {
        permissionDialog.dismiss();
        openFloatPlayer(activity, callback);
    }

    private void onFloatWindowPlay() { //开启悬浮窗
        tryOpenFloatViewPlay(this::handleFloatWindow);
    }

    //播放器横竖屏幕切换
    private void onToggleScreen(boolean open) {
        // Does nothing when React has no current activity attached.
        if (reactContext != null && reactContext.getCurrentActivity() != null) {
            Activity currentActivity = reactContext.getCurrentActivity();
            if (open) {
                currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    // 开启悬浮播放器
    private void openFloatPlayer(Activity activity, FloatWindowCallback callback) {
        // Passes on the seek support set by setupOnlineVideoWithId, inverts the open result before
        // it reaches the callback, and forwards close reports to JavaScript.
        PlayerHelper.show(activity, isSupportSeek,
                open -> {
                    callback.onResult(!open);
                }, close -> {
                    closeFloatWindow(close);
                });
    }

    /**
     * Records the orientation and shows the back icon only in landscape. It raises the toggle
     * event code on the player's components so their UI follows, then broadcasts isLandScape to
     * JavaScript.
     */
    private void sendEventScreen(boolean isLandScape) {
        this.isLandScape = isLandScape;
        njVideoView.setBackIconHidden(!isLandScape);
        njVideoView.sendCustomEvent(-80006, BundlePool.obtain(isLandScape));
        WritableMap rnData = Arguments.createMap();
        rnData.putBoolean("isLandScape", this.isLandScape);
        EventEmitter.emit(reactContext, "key_landscape_screen", rnData);
    }

    /**
     * The flag is stored even when there is no view, so a later float window still uses it; the
     * player UI is told only when a view exists.
     */
    private void setSeekEnable(boolean isSupportSeek) {
        this.isSupportSeek = isSupportSeek;
        if (njVideoView == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_data", isSupportSeek);
        // 通知播放器是否允许拖动进度
        njVideoView.sendCustomEvent(-80035, bundle);
    }

    /**
     * Without a current activity and a view nothing happens, and the callback is never called. The
     * player is handed to PlayerHelper before the permission check, so both paths share it.
     * Without overlay permission, a non-cancelable dialog asks for it: cancel reports true to the
     * callback, and confirm opens the float player.
     */
    private void tryOpenFloatViewPlay(FloatWindowCallback callback) {
        if (reactContext != null && reactContext.getCurrentActivity() != null && njVideoView != null) {
            Activity activity = reactContext.getCurrentActivity();
            PlayerHelper.setPlayer(njVideoView.getPlayer());
            if (PermissionUtils.checkPermission(activity)) {
                openFloatPlayer(activity, callback);
            } else {
                ConfirmDialog permissionDialog = WaitDialogBuilder.createDialog(activity);
                permissionDialog.setCancelable(false);
                permissionDialog.setCanceledOnTouchOutside(false);
                permissionDialog.setMessage("开启浮窗播放功能，需要您授权悬浮窗权限。").setCancelText("暂不开启")
                        .setOnCancelClick(() -> {
                            permissionDialog.dismiss();
                            callback.onResult(true);
                        })
                        .setConfirmText("去开启").setOnConfirmClick(() -> {
                    openFloatPlayerAfterAuth(permissionDialog, activity, callback);
                }).show();
            }
        }
    }
}
