/*
 * Callbacks from a Publisher to its session: offer with createOffer's result, errors with E50004
 * on a rejected answer, and close once an open connection closes.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Errors;

import org.json.JSONObject;

/**
 * What a Publisher tells its session.
 */
public interface PublisherObserver {
    void offer(JSONObject offer);

    void iceCandidate(JSONObject iceCandidate);

    void errors(Errors error, String streamID);

    void close();

    void onPublishFreeze(String streamID, boolean isPublishFreeze);

    void onStreamStats(BJYRtcStats.PeerStats stats);
}
