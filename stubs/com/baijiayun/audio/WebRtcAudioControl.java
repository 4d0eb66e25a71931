// Stand-in for the WebRTC fork's audio control (com.baijiayun.audio), which no registry serves: keeps the usage attribute
// that playout tracks are to be built with.
package com.baijiayun.audio;

public class WebRtcAudioControl {
    private static volatile int audioTrackUsageAttribute = android.media.AudioAttributes.USAGE_VOICE_COMMUNICATION;

    public static void setAudioTrackUsageAttribute(int usage) {
        audioTrackUsageAttribute = usage;
    }

}
