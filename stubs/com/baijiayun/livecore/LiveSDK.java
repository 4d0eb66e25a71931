// Stand-in for the live-class SDK's settings class (com.baijiayun.livecore.LiveSDK), which no
// registry serves: the private-domain settings the app sets and the API client reads, and the
// deployment the SDK talks to (the product one).
package com.baijiayun.livecore;

import com.baijiayun.livecore.context.LPConstants;

public class LiveSDK {

    public static String customEnvironmentPrefix;
    public static String customEnvironmentSuffix;
    public static String customAPIPrefix;

    private static final LPConstants.LPDeployType deployType = LPConstants.LPDeployType.Product;

    public static LPConstants.LPDeployType getDeployType() {
        return deployType;
    }
}
