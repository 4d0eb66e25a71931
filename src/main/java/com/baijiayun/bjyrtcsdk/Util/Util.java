package com.baijiayun.bjyrtcsdk.Util;

/**
 * Small helpers of the RTC SDK.
 */
public class Util {

    /** "[thread name:id]", for the log. */
    public static String getThreadInfo() {
        Thread thread = Thread.currentThread();
        return "[" + thread.getName() + ":" + thread.getId() + "]";
    }

    /**
     * Network quality from a packet loss rate in percent: 1 (excellent, under 1 %) to 6 (down,
     * 50 % and over).
     */
    public static int getNetFromLost(int lostRate) {
        int[] bounds = {1, 3, 10, 20, 50};
        int quality = 1;
        for (int bound : bounds) {
            if (lostRate >= bound) {
                quality++;
            }
        }
        return quality;
    }
}
