/*
 * Writes debug-level messages to Logcat under one fixed tag.
 */
package log;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "Dranevia";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
