// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// image URLs of the SDK's image store, asking it for a scaled copy.
package com.baijiayun.livecore.ppt.util;

import android.net.Uri;

public class AliCloudImageUtil {

    /**
     * The URL with the store's resize parameters (mode, width, height) appended.
     */
    public static String getScaledUrl(String url, String mode, int width, int height) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("x-oss-process",
                "image/resize," + mode + ",w_" + width + ",h_" + height).build().toString();
    }
}
