// Stand-in for the player SDK's log helper (com.baijiayun.videoplayer.log.BJLog), which no
// registry serves: written to Android's log.
package com.baijiayun.videoplayer.log;

import android.util.Log;

public class BJLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
