/*
 * Callbacks from a Subscriber to its session: offer when the observer is set or on resubscribe,
 * errors with E50003 or E50004, and close with the remote user's id.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import org.json.JSONObject;

/**
 * What a Subscriber tells its session.
 */
public interface SubscriberObserver {
    void offer(JSONObject offer);

    void iceCandidate(JSONObject iceCandidate);

    void errors(Errors error, String streamID);

    void close(String subscribeId);

    /**
     * Called after each accepted answer, and again when announceChanges replaces the stream.
     */
    void onStreamAvailable(String streamId, RemoteStream stream);

    void onRemoteStreamReady(String streamID, RemoteStream stream);

    void onSetSwitchCount(int maxSwitchCount, String streamID);

    void onVideoFreeze(String feed, String serverName, boolean needreSubscribe);

    void onRemoteStreamStats(BJYRtcStats.PeerStats stats);
}
