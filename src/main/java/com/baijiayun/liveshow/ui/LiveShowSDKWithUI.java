package com.baijiayun.liveshow.ui;

import android.content.Context;

/**
 * The live-show room's entry for the app: how leaving the room is decided.
 */
public class LiveShowSDKWithUI {

    private static LPRoomExitListener roomExitListener;

    /**
     * Given to the app when a user leaves the room; the room closes on either answer.
     */
    public interface LPRoomExitCallback {
        void cancel();

        void exit();
    }

    /**
     * The app's say on leaving the room: it answers through the callback.
     */
    public interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback callback);
    }

    public static void setRoomExitListener(LPRoomExitListener listener) {
        roomExitListener = listener;
    }

    public static LPRoomExitListener getRoomExitListener() {
        return roomExitListener;
    }
}
