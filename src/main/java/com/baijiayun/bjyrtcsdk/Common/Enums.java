package com.baijiayun.bjyrtcsdk.Common;

/**
 * Session types and video codecs of the RTC SDK.
 */
public class Enums {

    public enum BJYSessionType {
        BJY_SESSION_CAMERA_MASTER,
        BJY_SESSION_SCREEN_SHARE
    }

    public enum BJYVideoCodec {
        H264,
        VP8
    }

    /**
     * The name a session type goes under on the wire and in the router: "camera_master".
     */
    public static String SessionTypeToString(BJYSessionType type) {
        return type.name().substring("BJY_SESSION_".length()).toLowerCase();
    }
}
