package com.baijiayun.bjyrtcsdk;

/**
 * Per remote user: the player its stream plays in by itself, and the state of an automatic
 * resubscribe (after a connection failure or a video freeze).
 */
public class SFUSessionAutoPlayConfig {
    private VideoPlayer videoPlayer;
    private String localSubscriberID;
    private boolean autoPlay = true;
    private boolean resubscribe;
    private boolean connectionFailed;
    private int autoSwitchCount = -1;

    public SFUSessionAutoPlayConfig(String userId) {
        this(null, userId);
    }

    public SFUSessionAutoPlayConfig(VideoPlayer videoPlayer, String userId) {
        this.videoPlayer = videoPlayer;
        this.localSubscriberID = userId;
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /** Plays by itself only into a player it has. */
    public boolean needAutoPlay() {
        return autoPlay && videoPlayer != null;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean needResubscribe() {
        return resubscribe;
    }

    public void setResubscribe(boolean resubscribe) {
        this.resubscribe = resubscribe;
    }

    public boolean isConnectionFailed() {
        return connectionFailed;
    }

    public void setConnectionFailed(boolean connectionFailed) {
        this.connectionFailed = connectionFailed;
    }

    public String getLocalSubscriberID() {
        return localSubscriberID;
    }

    public void setLocalSubscriberID(String localSubscriberID) {
        this.localSubscriberID = localSubscriberID;
    }

    /** -1 until the subscriber reports how many switches it allows. */
    public int getAutoSwitchCount() {
        return autoSwitchCount;
    }

    public void setAutoSwitchCount(int autoSwitchCount) {
        this.autoSwitchCount = autoSwitchCount;
    }

    public void decreaseAutoSwitchCount() {
        if (autoSwitchCount > 0) {
            autoSwitchCount--;
        }
    }
}
