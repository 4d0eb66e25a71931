// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// an API URL on the private domain: with LiveSDK.customAPIPrefix set, it replaces the first label of the URL's host.
package com.baijiayun.livecore.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.baijiayun.livecore.LiveSDK;

public class CommonUtils {

    public static String getTransFormUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(LiveSDK.customAPIPrefix) || host == null || !host.contains(".")) {
            return url;
        }
        String privateHost = LiveSDK.customAPIPrefix + host.substring(host.indexOf('.'));
        return uri.buildUpon().encodedAuthority(uri.getEncodedAuthority().replace(host, privateHost)).build().toString();
    }

    /**
     * A name that is an 11-digit phone number with its middle four digits hidden; any other name as
     * it is.
     */
    public static String getEncodePhoneNumber(String name) {
        if (name == null || !name.matches("1\\d{10}")) {
            return name;
        }
        return name.substring(0, 3) + "****" + name.substring(7);
    }

    /** Whether this app's process is in the foreground. */
    public static boolean isAppForeground(android.content.Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
