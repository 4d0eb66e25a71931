// Stand-in for the player SDK's IBJYVideoPlayer (com.baijiayun.videoplayer), which no registry
// serves: an on-demand video player. Positions and durations are in seconds.
package com.baijiayun.videoplayer;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.bean.VideoInfo;
import com.baijiayun.videoplayer.player.PlayerStatus;

public interface IBJYVideoPlayer {

    interface OnPlayingTimeChangeListener {
        void onPlayingTimeChange(int currentTime, int duration);
    }

    interface OnPlayerStatusChangeListener {
        void onStatusChange(PlayerStatus status);
    }

    /** Plays the on-demand video of that id; the token lets this user watch it. */
    void setupOnlineVideoWithId(long videoId, String token);

    void setupLocalVideoWithDownloadModel(DownloadModel downloadModel);

    void play();

    void pause();

    void stop();

    /** Opens the current video again and plays it. */
    void rePlay();

    void release();

    void seek(int seconds);

    boolean isPlaying();

    int getDuration();

    VideoInfo getVideoInfo();

    /** The running text the video's owner lays over it, or null for none. */
    String getHorseLamp();

    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener);

    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);
}
