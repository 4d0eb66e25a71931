// Stand-in for the player SDK's video info bean (com.baijiayun.videoplayer.bean), which no
// registry serves: the title and length (seconds) of the video a player has open.
package com.baijiayun.videoplayer.bean;

public class VideoInfo {

    private final String videoTitle;
    private final int duration;

    public VideoInfo(String videoTitle, int duration) {
        this.videoTitle = videoTitle;
        this.duration = duration;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public int getDuration() {
        return duration;
    }
}
