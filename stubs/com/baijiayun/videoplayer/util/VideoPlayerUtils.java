// Stand-in for the player SDK's VideoPlayerUtils (com.baijiayun.videoplayer.util), which no
// registry serves.
package com.baijiayun.videoplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class VideoPlayerUtils {

    /** The address up to its query: "a.mp4?t=1" gives "a.mp4". */
    public static String getUrlWithoutParams(String url) {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    /** This install's id, made once and kept. */
    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("bjy_player", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
