package com.baijiayun.liveuibase.listeners;

/**
 * What the room screen hands out when the user leaves the room.
 */
public interface LPRoomListener {

    /** Answers a request to leave: leave the room, or stay. */
    interface LPRoomExitCallback {
        void exit();

        void cancel();
    }
}
