/*
 * Hosts a video player screen driven by a VideoPlayerConfig, video id and token read from the
 * launching Intent, with a default config when none is passed. onCreate builds an IBJYVideoPlayer,
 * hands it to the BJYVideoView, subscribes to its status and playing-time streams on the main
 * thread, and loads either a downloaded local video or an online one. Status and time callbacks
 * drive the marquee, the screen-capture flag, the background-audio notification and in-video
 * quizzes, while component events from the view switch orientation or close the screen.
 * Picture-in-picture is entered on stop, and subscriptions, helper and quiz dialog are released in
 * onDestroy.
 */
package com.baijiayun.videoplayer.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.bean.VideoQuizAnswerModel;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.utils.PiPHelper;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.baijiayun.videoplayer.ui.widget.VideoQuizDialogFragment;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class VideoPlayActivity extends BaseActivity {

    private BJYVideoView videoView;

    private VideoPlayerConfig videoPlayerConfig;
    private String token;
    private long videoId;

    private Disposable subscriptionOfPlayingTime;
    private Disposable subscriptionOfVideoPrepare;
    /**
     * Created lazily by showPiP, and only when BJYPlayerSDK.supportPiP is set, so every lifecycle
     * callback null-checks it.
     */
    private PiPHelper pipHelper;

    /**
     * Created in onQuizListReady only for a non-empty quiz list; while it is null, playing-time
     * ticks skip all quiz checks.
     */
    private VideoQuizDialogFragment videoQuizDialogFragment;

    private IBJYVideoPlayer bjyVideoPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bjy_pb_activity_video_play);
        videoPlayerConfig = (VideoPlayerConfig) getIntent().getSerializableExtra("videoPlayerConfig");
        // Missing extras leave videoId at 0 and token null; a missing config is replaced by
        // defaults just below, so later code can read its fields without null checks.
        videoId = getIntent().getLongExtra("videoId", 0);
        token = getIntent().getStringExtra("token");
        if (videoPlayerConfig == null) {
            videoPlayerConfig = new VideoPlayerConfig();
        }
        if (videoPlayerConfig.supportBackgroundAudio) {
            // The channel is only needed when a playback notification can be posted, which happens
            // only with background audio enabled.
            checkOrCreateNotificationChannel();
        }
        marqueeContainer = findViewById(R.id.video_root_container);
        videoView = findViewById(R.id.bjyvideoview);

        // Both streams are moved to the main thread because their handlers change views, the
        // window flags and the notification.
        subscriptionOfVideoPrepare = videoView.getObservableVideoStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPlayerStatusChanged);
        subscriptionOfPlayingTime = videoView.getObservablePlayingTime().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPlayingTimeChanged);

        IBJYVideoPlayer player = new VideoPlayerFactory.Builder()
                .setSupportBackgroundAudio(videoPlayerConfig.supportBackgroundAudio)
                .setSupportLooping(videoPlayerConfig.supportLooping)
                .setSupportBreakPointPlay(videoPlayerConfig.supportBreakPointPlay)
                .setContext(this)
                .setUserInfo(videoPlayerConfig.userName, videoPlayerConfig.userId)
                .setLifecycle(this.getLifecycle())
                .build();
        bjyVideoPlayer = player;
        videoView.initPlayer(player);
        // The quiz list arrives later through onQuizListReady, which builds the quiz dialog that
        // onPlayingTimeChanged depends on.
        videoView.initVideoQuizList(String.valueOf(videoId), videoPlayerConfig.userId, token, this::onQuizListReady);
        videoView.setComponentEventListener(this::onComponentEvent);
        // The isOffline extra selects the source: a DownloadModel from the Intent for local
        // playback, otherwise the video id and token for online playback.
        if (getIntent().getBooleanExtra("isOffline", false)) {
            videoView.setupLocalVideoWithDownloadModel((DownloadModel) getIntent().getSerializableExtra("videoDownloadModel"));
        } else {
            videoView.setupOnlineVideoWithId(videoId, token);
        }

        int currentPosition = videoPlayerConfig.currentPosition;
        // Only a positive saved position triggers a seek; 0 or a negative value starts from the
        // beginning.
        if (currentPosition > 0) {
            videoView.seek(currentPosition);
        }
        // The config value is a boxed Boolean, so null keeps the isLandscape value inherited from
        // the base class.
        if (videoPlayerConfig.isLandscape != null) {
            isLandscape = videoPlayerConfig.isLandscape;
        }
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Applies the full-screen layout right away for a landscape start instead of leaving
            // the portrait-sized view.
            requestLayout(true);
        }
        // Each config flag is forwarded to the view's components as a custom event carrying a
        // bool_data extra.
        setSeekEnable(videoPlayerConfig.supportSeek);
        setVideoRateEnable(videoPlayerConfig.supportVideoRate);
        setToggleScreenEnable(videoPlayerConfig.enableToggleScreen);
    }

    private void onPlayerStatusChanged(PlayerStatus status) throws Exception {
        switch (status) {
            case STATE_PREPARED:
                // The marquee starts only once the player is prepared and the horse-lamp config
                // from the player passes the check against the config.
                if (checkHorseLampConfig(bjyVideoPlayer.getHorseLamp(), videoPlayerConfig)) {
                    startMarqueeTape();
                }
                if (videoView.isEnablePreventScreenCapture()) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                if (videoPlayerConfig.supportBackgroundAudio) {
                    // Duration is in seconds and converted to milliseconds, e.g. 120 becomes
                    // 120000; the notification starts at position 0 with the pause icon.
                    createNotification(videoView.getVideoInfo().getVideoTitle(), videoPlayerConfig.notification.contentString, videoView.getVideoInfo().getDuration() * 1000L, 0L,
                            videoPlayerConfig.notification.largeIcon, videoPlayerConfig.notification.smallIcon, R.drawable.bjplayer_ic_notification_pause, VideoPlayActivity.class);
                }
                break;
            case STATE_STARTED:
                if (videoPlayerConfig.supportBackgroundAudio) {
                    updatePlayState(R.drawable.bjplayer_ic_notification_pause);
                }
                break;
            case STATE_PLAYBACK_COMPLETED:
                // Resets the notification time to 0 and then falls through to default on purpose
                // so the play icon is also shown.
                updatePlayTime(0, videoView.getDuration() * 1000L);
            default:
                if (videoPlayerConfig.supportBackgroundAudio) {
                    updatePlayState(R.drawable.bjplayer_ic_notification_play);
                }
                break;
        }
    }

    private void onPlayingTimeChanged(Integer t) throws Exception {
        // Pause at a quiz point and show the quiz dialog
        if (videoQuizDialogFragment != null) {
            // isShowTime returns -1 when t is not a quiz point; otherwise it returns the position
            // to seek to before pausing and showing the dialog.
            int seekTo = videoQuizDialogFragment.isShowTime(t);
            if (seekTo != -1) {
                videoView.pause();
                videoView.seek(seekTo);
                videoQuizDialogFragment.updateViewBeforeShow();
                showDialogFragment(videoQuizDialogFragment);
            }
        }
        if (!videoPlayerConfig.supportBackgroundAudio) {
            return;
        }
        // At the end of the video the notification position is reset to 0; otherwise seconds
        // become milliseconds, e.g. t = 30 gives 30000.
        if (t == videoView.getDuration()) {
            updatePlayTime(0, videoView.getDuration() * 1000L);
        } else {
            updatePlayTime(t * 1000L, videoView.getDuration() * 1000L);
        }
    }

    @Override
    public void notificationSeekTo(long timeMills) {
        // Converts notification milliseconds to the seconds seek uses, e.g. 65000 becomes 65.
        videoView.seek((int) timeMills / 1000);
    }

    private void setSeekEnable(boolean seekEnable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_data", seekEnable);
        videoView.sendCustomEvent(-80035, bundle);
    }

    private void setToggleScreenEnable(boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_data", enable);
        videoView.sendCustomEvent(-80036, bundle);
    }

    private void setVideoRateEnable(boolean isEnable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_data", isEnable);
        videoView.sendCustomEvent(-80038, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pipHelper != null) {
            pipHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showPiP() {
        // With PiP support off the helper is never created, so later calls in onResume,
        // onActivityResult and onDestroy are skipped.
        if (!BJYPlayerSDK.supportPiP) {
            return;
        }
        if (pipHelper == null) {
            pipHelper = new PiPHelper(this, bjyVideoPlayer);
        }
        pipHelper.onStop(videoView);
    }

    @Override
    public void onBackPressed() {
        // When screen toggling is disabled the screen closes directly instead of going through the
        // base back handling.
        if (videoPlayerConfig.enableToggleScreen) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pipHelper != null) {
            pipHelper.onDestroy();
        }
        videoView.onDestroy();

        // Disposing stops the status and time callbacks from touching the destroyed view or a null
        // quiz dialog.
        LPRxUtils.dispose(subscriptionOfVideoPrepare);
        LPRxUtils.dispose(subscriptionOfPlayingTime);
        // The fragment is removed only if it is still attached, then the reference is cleared.
        if (videoQuizDialogFragment != null && videoQuizDialogFragment.isAdded()) {
            removeFragment(videoQuizDialogFragment);
        }
        videoQuizDialogFragment = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // PiP is only offered when the screen is stopped without finishing, e.g. when the user
        // leaves the app.
        if (!isFinishing()) {
            showPiP();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pipHelper != null) {
            pipHelper.onResume();
        }
    }

    @Override
    public void requestLayout(boolean isLandscape) {
        super.requestLayout(isLandscape);
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        if (isLandscape) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = VideoPlayerUtils.getScreenWidthPixels(this);
            // Portrait keeps a 16:9 box at full screen width using integer math, e.g. 1080 pixels
            // wide gives 1080 * 9 / 16 = 607 high.
            layoutParams.height = layoutParams.width * 9 / 16;
        }
        videoView.setLayoutParams(layoutParams);
        // Tells the view's components the new orientation using the same event code that
        // onComponentEvent treats as a toggle request.
        videoView.sendCustomEvent(-80006, BundlePool.obtain(isLandscape));
    }

    private void onQuizListReady(List list) {
        // An empty list leaves the dialog null, which turns off quiz handling in
        // onPlayingTimeChanged.
        if (list.isEmpty()) return;
        if (videoQuizDialogFragment == null) {
            videoQuizDialogFragment = new VideoQuizDialogFragment(new VideoQuizDialogFragment.SubmitClickListener() {
                @Override
                public void commit(@NonNull VideoQuizAnswerModel videoQuizAnswerModel) {
                    // Commit only sends the answer after adding user and token; the dialog stays
                    // open until finish or skip is called.
                    videoQuizAnswerModel.userNumber = videoPlayerConfig.userId;
                    videoQuizAnswerModel.userName = videoPlayerConfig.userName;
                    videoQuizAnswerModel.token = token;
                    videoView.sendAnswer(videoQuizAnswerModel);
                }

                @Override
                public void finish(int time) {
                    videoQuizDialogFragment.dismiss();
                    // A time of -1 means no seek; otherwise playback jumps to that position before
                    // resuming.
                    if (time != -1) {
                        videoView.seek(time);
                    }
                    videoView.play();
                }

                @Override
                public void skip(@NonNull VideoQuizAnswerModel videoQuizAnswerModel) {
                    videoQuizAnswerModel.token = token;
                    videoQuizAnswerModel.userName = videoPlayerConfig.userName;
                    videoQuizAnswerModel.userNumber = videoPlayerConfig.userId;
                    videoView.sendAnswer(videoQuizAnswerModel);
                    videoQuizDialogFragment.dismiss();
                    videoView.play();
                }
            });
        }
        // The dialog is built once but reloaded with every list delivered.
        videoQuizDialogFragment.initQuizMap(list);
    }

    private void onComponentEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -80007:
                // In landscape with toggling enabled this returns to portrait; in every other case
                // the screen closes.
                if (isLandscape && videoPlayerConfig.enableToggleScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
                break;
            case -80006:
                // Flips the requested orientation based on the current isLandscape value.
                setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }
}
