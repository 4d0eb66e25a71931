package com.baijiayun.blive.player;

/**
 * What the RTMP player tells the app about the mix streams it plays.
 */
public interface BLiveRtmpEventObserver {
    void onPlayStart(String streamId, String url, boolean videoOn, boolean audioOn);

    void onPlayStop(String streamId);
}
