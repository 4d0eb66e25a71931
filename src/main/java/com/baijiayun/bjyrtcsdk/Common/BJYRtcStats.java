/*
 * Plain holders of per-connection figures: PublisherStats for a sent stream and SubscriberStats
 * for a received one. Both extend an empty PeerStats base, so either can be passed as one type.
 * Every field is an int and stays zero until filled.
 */
package com.baijiayun.bjyrtcsdk.Common;

/**
 * Statistics of one peer connection, as the session reports them to its observer.
 */
public class BJYRtcStats {

    public static class PeerStats {
    }

    public static class PublisherStats extends PeerStats {
        public int audioInputLevel;
        public int videoPacketsLostRateSent;
        public int audioPacketsLostRateSent;
        public int audioBitrateSent;
        public int videoBitrateSent;
        public int videoFpsSent;
    }

    public static class SubscriberStats extends PeerStats {
        public int audioOutputLevel;
        public int videoPacketsLostRateReceived;
        public int audioPacketsLostRateReceived;
        public int videoInterFrameDelayMax;
        public int videoBitrateReceived;
        public int audioBitrateReceived;
        public int videoFpsReceived;
        public int videoFpsOutput;
    }
}
