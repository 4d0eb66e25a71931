// Stand-in for the live-class SDK's settings class (com.baijiayun.livecore.LiveSDK), which no
// registry serves: the private-domain settings the app sets and the API client reads.
package com.baijiayun.livecore;

public class LiveSDK {

    public static String customEnvironmentPrefix;
    public static String customEnvironmentSuffix;
    public static String customAPIPrefix;
}
