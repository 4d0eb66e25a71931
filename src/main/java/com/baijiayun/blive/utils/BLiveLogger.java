package com.baijiayun.blive.utils;

import android.util.Log;

/**
 * The live SDK's log, written to Android's log.
 */
public class BLiveLogger {

    public static void d(String msg) {
        Log.d("BLive", msg);
    }
}
