// Stand-in for the live-class SDK's settings class (com.baijiayun.livecore.LiveSDK), which no
// registry serves: the private-domain settings the app sets and the API client reads, and the
// deployment the SDK talks to (the product one).
package com.baijiayun.livecore;

import android.content.Context;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.utils.LPSdkVersionUtils;

public class LiveSDK {

    public static String customEnvironmentPrefix;
    public static String customEnvironmentSuffix;
    public static String customAPIPrefix;
    /** Whether the room's sound goes on while the app is in the background. */
    public static boolean isAudioBackOpen;

    private static final LPConstants.LPDeployType deployType = LPConstants.LPDeployType.Product;

    public static LPConstants.LPDeployType getDeployType() {
        return deployType;
    }

    /**
     * Enters the room with this code as userName through the live-class API, at the host that the
     * system property dranevia.live.base-url names; the room returned fills in once entered.
     */
    public static LiveRoom enterRoom(Context context, String code, String userName, LPLaunchListener listener) {
        String host = System.getProperty("dranevia.live.base-url", "https://api.livecloud.example/");
        return new LiveRoom().launch(LPWebServer.getNewInstance(context, host, LPSdkVersionUtils.getSdkVersion()),
                code, userName, listener);
    }
}
