// Stand-in for the player UI kit's base video view (com.baijiayun.videoplayer.ui.widget), which no
// registry serves: holds its player in a private field (read by reflection by the app) and hands
// it the view's calls.
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.bean.VideoInfo;

public class BaseVideoView extends FrameLayout {

    private IBJYVideoPlayer bjyVideoPlayer;

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPlayer(IBJYVideoPlayer player) {
        bjyVideoPlayer = player;
    }

    public void setupOnlineVideoWithId(long videoId, String token) {
        bjyVideoPlayer.setupOnlineVideoWithId(videoId, token);
    }

    public void setupLocalVideoWithDownloadModel(DownloadModel downloadModel) {
        bjyVideoPlayer.setupLocalVideoWithDownloadModel(downloadModel);
    }

    public void play() {
        bjyVideoPlayer.play();
    }

    public void pause() {
        bjyVideoPlayer.pause();
    }

    public void seek(int seconds) {
        bjyVideoPlayer.seek(seconds);
    }

    public int getDuration() {
        return bjyVideoPlayer.getDuration();
    }

    public VideoInfo getVideoInfo() {
        return bjyVideoPlayer.getVideoInfo();
    }

    public void onDestroy() {
        bjyVideoPlayer.release();
    }
}
