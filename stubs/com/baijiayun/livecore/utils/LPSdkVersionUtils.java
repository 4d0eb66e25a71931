// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the SDK's version, as sent in the User-Agent.
package com.baijiayun.livecore.utils;

public class LPSdkVersionUtils {

    private static final String SDK_VERSION = "2.0.0";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
