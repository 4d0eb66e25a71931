// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// debug logging to Android's log, when enabled.
package com.baijiayun.livecore.utils;

import android.util.Log;

public class LPLogger {

    public static boolean enable;

    public static void d(String tag, String message) {
        if (enable) {
            Log.d(tag, message);
        }
    }
}
