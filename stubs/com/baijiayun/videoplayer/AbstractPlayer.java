// Stand-in for the player SDK's AbstractPlayer (com.baijiayun.videoplayer), which no registry
// serves: the engine under a video player. It keeps the engine's status and hands each status,
// event and error to the one listener (the player) set on it; an engine implements the rest.
package com.baijiayun.videoplayer;

import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;

public abstract class AbstractPlayer {

    /** What an engine reports: event codes are negative, error codes -88xxx. */
    public interface Listener {
        void onStatusChange(PlayerStatus status);

        void onEvent(int code, Bundle bundle);

        void onError(int code, Bundle bundle);
    }

    private PlayerStatus playerState = PlayerStatus.STATE_IDLE;
    private int bufferPercentage;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public PlayerStatus getPlayerState() {
        return playerState;
    }

    protected void updateStatus(PlayerStatus status) {
        playerState = status;
        if (listener != null) {
            listener.onStatusChange(status);
        }
    }

    protected void notifyEvent(int code, Bundle bundle) {
        if (listener != null) {
            listener.onEvent(code, bundle);
        }
    }

    protected void notifyError(int code, Bundle bundle) {
        if (listener != null) {
            listener.onError(code, bundle);
        }
    }

    protected void updateBufferPercentage(int percentage) {
        bufferPercentage = percentage;
    }

    public abstract void destroy();

    public abstract int getAudioSessionId();

    /** Milliseconds. */
    public abstract int getCurrentPosition();

    public abstract String getDataSource();

    /** Milliseconds. */
    public abstract int getDuration();

    public abstract Object getMediaPlayer();

    public abstract int getVideoHeight();

    public abstract int getVideoSarDen();

    public abstract int getVideoSarNum();

    public abstract int getVideoWidth();

    public abstract boolean isLooping();

    public abstract boolean isPlaying();

    public abstract void pause();

    public abstract void reset();

    public abstract void resume();

    public abstract void seekTo(int msec);

    public abstract void setAudioStreamType(int streamType);

    public abstract void setDataSource(VideoDataSourceHelper sourceHelper);

    public abstract void setDisplay(SurfaceHolder surfaceHolder);

    public abstract void setLooping(boolean loop);

    public abstract void setSpeed(float speed);

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float left, float right);

    public abstract void start();

    public abstract void start(int msec);

    public abstract void stop();
}
