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
}
