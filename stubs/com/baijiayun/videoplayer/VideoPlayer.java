// Stand-in for the player SDK's video player (com.baijiayun.videoplayer), which no registry serves:
// plays through the engine it is given, reports the engine's status and, each second while
// playing and at the end, the position. An online video is looked up at the address that the
// system property bjy.vod.base-url gives (<base>/<videoId>.mp4?token=<token>), standing in for
// the on-demand server; with none set, an online video reports an error.
package com.baijiayun.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.bean.VideoInfo;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class VideoPlayer implements IBJYVideoPlayer, AbstractPlayer.Listener {

    static final String VOD_BASE_URL = "bjy.vod.base-url";

    private final AbstractPlayer engine;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnPlayingTimeChangeListener> timeListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayerStatusChangeListener> statusListeners = new CopyOnWriteArrayList<>();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // the end is reported on completion
            if (engine.isPlaying() && engine.getCurrentPosition() < engine.getDuration()) {
                reportTime();
                handler.postDelayed(this, 1000);
            }
        }
    };
    private VideoDataSourceHelper source;
    private String title;

    VideoPlayer(AbstractPlayer engine, boolean looping, boolean backgroundAudio, Lifecycle lifecycle) {
        this.engine = engine;
        engine.setListener(this);
        engine.setLooping(looping);
        if (lifecycle != null && !backgroundAudio) {
            lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_STOP) {
                    pause();
                }
            });
        }
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String token) {
        String base = System.getProperty(VOD_BASE_URL);
        title = String.valueOf(videoId);
        if (base == null) {
            onStatusChange(PlayerStatus.STATE_ERROR);
            return;
        }
        open(base + "/" + videoId + ".mp4?token=" + token);
    }

    @Override
    public void setupLocalVideoWithDownloadModel(DownloadModel downloadModel) {
        title = downloadModel.videoName;
        open(downloadModel.targetPath);
    }

    /** Opens the source and plays it once prepared. */
    private void open(String path) {
        source = new VideoDataSourceHelper(path, null);
        engine.setDataSource(source);
        engine.start();
    }

    @Override
    public void play() {
        PlayerStatus status = engine.getPlayerState();
        if (status == PlayerStatus.STATE_STOPPED || status == PlayerStatus.STATE_IDLE) {
            rePlay();
        } else {
            engine.start();
        }
    }

    @Override
    public void rePlay() {
        if (source != null) {
            engine.setDataSource(source);
            engine.start();
        }
    }

    @Override
    public void pause() {
        engine.pause();
    }

    @Override
    public void stop() {
        engine.stop();
    }

    @Override
    public void release() {
        handler.removeCallbacks(tick);
        engine.destroy();
    }

    /** Before the video is prepared, the seek waits for it. */
    @Override
    public void seek(int seconds) {
        if (engine.getPlayerState() == PlayerStatus.STATE_INITIALIZED) {
            engine.start(seconds * 1000);
        } else {
            engine.seekTo(seconds * 1000);
        }
    }

    @Override
    public boolean isPlaying() {
        return engine.isPlaying();
    }

    @Override
    public int getDuration() {
        return engine.getDuration() / 1000;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return new VideoInfo(title, getDuration());
    }

    /** The stand-in on-demand server lays no text over its videos. */
    @Override
    public String getHorseLamp() {
        return null;
    }

    @Override
    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        timeListeners.add(listener);
    }

    @Override
    public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        statusListeners.add(listener);
    }

    private void reportTime() {
        int current = engine.getCurrentPosition() / 1000;
        for (OnPlayingTimeChangeListener listener : timeListeners) {
            listener.onPlayingTimeChange(current, getDuration());
        }
    }

    @Override
    public void onStatusChange(PlayerStatus status) {
        for (OnPlayerStatusChangeListener listener : statusListeners) {
            listener.onStatusChange(status);
        }
        if (status == PlayerStatus.STATE_STARTED) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        } else if (status == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
            reportTime();
        }
    }

    @Override
    public void onEvent(int code, Bundle bundle) {
        Log.d("VideoPlayer", "event " + code + " " + bundle);
    }

    @Override
    public void onError(int code, Bundle bundle) {
        Log.d("VideoPlayer", "error " + code + " " + bundle);
    }
}
