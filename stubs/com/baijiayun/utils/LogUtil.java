// Stand-in for the WebRTC fork's log helper (com.baijiayun.utils.LogUtil), which no registry
// serves: the members the project calls, written to Android's log.
package com.baijiayun.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
