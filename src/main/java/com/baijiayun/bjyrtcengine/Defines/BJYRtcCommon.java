package com.baijiayun.bjyrtcengine.Defines;

/**
 * Definitions shared by the RTC engine's parts.
 */
public class BJYRtcCommon {

    /** The media engine behind a stream; its constants come with the engines that use them. */
    public enum BJYEngineType {
    }
}
