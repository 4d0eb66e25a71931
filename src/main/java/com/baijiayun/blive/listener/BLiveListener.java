package com.baijiayun.blive.listener;

import brtc.BRTCListener;

/**
 * What the live SDK tells the app: the RTC events, and entering and leaving the live room.
 */
public interface BLiveListener extends BRTCListener {
    /** The time entering took in ms, or a negative error code. */
    void onEnterBLiveRoom(long result);

    /** A BLiveExitReason type. */
    void onExitBLiveRoom(int reason);
}
