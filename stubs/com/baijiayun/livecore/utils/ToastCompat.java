// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a toast shown on the main thread.
package com.baijiayun.livecore.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat {

    public static void showToast(Context context, String message, int duration) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), message, duration).show();
        }
    }

    /** A toast in the middle of the screen. */
    public static void showToastCenter(Context context, String message, int duration) {
        if (context != null) {
            Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
            toast.setGravity(android.view.Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
