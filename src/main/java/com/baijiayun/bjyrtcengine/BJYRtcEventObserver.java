package com.baijiayun.bjyrtcengine;

/**
 * Observer of the RTC engine's events, with the stream statistics that it is handed.
 */
public interface BJYRtcEventObserver {

    class LocalStreamStats {
        /** Sent video and audio packet loss, in %. */
        public double videoPacketsLostRateSent;
        public double audioPacketsLostRateSent;
        public int fpsSent;
    }

    class RemoteStreamStats {
        /** Received video and audio packet loss, in %. */
        public double receivedVideoLostRate;
        public double receivedAudioLossRate;
        public double fps;
    }
}
