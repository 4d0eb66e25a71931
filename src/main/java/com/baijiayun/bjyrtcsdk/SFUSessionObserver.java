/*
 * Callbacks an SFUSession makes to its owner about signalling, publish and subscribe results,
 * arriving streams, freezes, audio levels, network quality, packet loss and stats.
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import java.util.Map;

/**
 * What an SFUSession tells its owner.
 */
public interface SFUSessionObserver {
    void authenticated();

    void disconnected();

    void pubServerReceived(String server);

    void published(Enums.BJYSessionType type, String userId);

    void publishFailed(int code, String message, String server);

    void unpublished(Enums.BJYSessionType type, String userId);

    void subscribed(Enums.BJYSessionType type, String userId, String server);

    void subscribeFailed(String userId, int code, String message, String server);

    void unsubscribed(Enums.BJYSessionType type, String userId);

    /**
     * Passes the session type with the stream, so the owner can tell a camera stream from a screen
     * share.
     */
    void onSubStreamAvailable(String userId, RemoteStream stream, Enums.BJYSessionType type);

    void onPublishFreeze(String streamId, boolean isPublishFreeze);

    void onVideoFreeze(String userId);

    void onAudioVolumeIndication(Map<String, String> uidsAudio);

    void onNetworkQuality(String userId, int uplink, int downlink);

    /**
     * Loss rates for the local stream; onRemoteStreamLost reports the same rates for one remote
     * user.
     */
    void onStreamLost(int videoLostRate, int audioLostRate);

    void onRemoteStreamLost(String userId, int videoLostRate, int audioLostRate);

    void onLocalStreamStats(Enums.BJYSessionType type, BJYRtcStats.PeerStats stats);

    void onRemoteStreamStats(String userId, Enums.BJYSessionType type, BJYRtcStats.PeerStats stats);
}
