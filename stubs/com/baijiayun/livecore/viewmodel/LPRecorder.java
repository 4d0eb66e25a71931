// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the current user's camera as the room publishes it: on or off, mirrored or not.
package com.baijiayun.livecore.viewmodel;

public class LPRecorder {

    private boolean videoAttached;
    private boolean mirror;

    public boolean isVideoAttached() {
        return videoAttached;
    }

    public void attachVideo() {
        videoAttached = true;
    }

    public void detachVideo() {
        videoAttached = false;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    private boolean audioAttached;
    private int beautyLevel;

    public boolean isAudioAttached() {
        return audioAttached;
    }

    public void attachAudio() {
        audioAttached = true;
    }

    public void detachAudio() {
        audioAttached = false;
    }

    /** The camera's beauty level, 0 to 100. */
    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = Math.max(0, Math.min(100, beautyLevel));
    }
}
