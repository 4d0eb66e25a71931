package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen measures for the room UI.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A pad is a screen whose layout is large or wider (600dp and up on its short side).
     */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
