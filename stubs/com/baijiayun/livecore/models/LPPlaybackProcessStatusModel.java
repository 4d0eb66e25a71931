// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// how far a room's playback is made (status, percent).
package com.baijiayun.livecore.models;

public class LPPlaybackProcessStatusModel {
    public int status;
    public int progress;
}
