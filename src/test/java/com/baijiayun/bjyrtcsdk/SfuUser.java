/*
 * Wires one room participant for Robolectric tests and turns each session and router callback it
 * records into a text event. The constructor builds encoder presets with 720p selected, an H264
 * LivePlayer, and an SFUSession that reports to this object. It then adds the session to a
 * JRPCRouter that reports here too, and connects the router before returning. Tests call waitFor,
 * which pumps the main looper so callbacks posted there get delivered. Stats, freeze, volume and
 * network-quality callbacks are ignored.
 */
package com.baijiayun.bjyrtcsdk;

import android.os.Looper;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * One user of a room as the SDK's owner sets it up: a LivePlayer with the BJY presets (720p
 * selected), an SFUSession for the camera, and a JRPCRouter to the signalling server at address;
 * it writes down what the session and the router report ("published u1", "error E50001 ...").
 */
public class SfuUser implements SFUSessionObserver, JRPCRouter.Observer {
    /**
     * Synchronized because waitFor reads the list while callbacks append to it.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public final LivePlayer player;
    public final SFUSession session;
    public final JRPCRouter router;

    public SfuUser(String address, String room, String userId, boolean simulcast) {
        BJYVideoEncConfig encConfig = new BJYVideoEncConfig();
        // 720p is selected, yet SFUSessionTest expects a simulcast publish to derive its bandwidth
        // from the 1080p preset.
        encConfig.setSelectedVideoProp(1280, 720);
        player = new LivePlayer(userId, encConfig, Enums.BJYVideoCodec.H264, simulcast, false);
        // The session token is 'token-' plus the user id, the same string the router gets.
        session = new SFUSession("token-" + userId, userId, new SFUSessionOptions(userId + "-number", 500, 2000), player);
        session.addObserver(this);
        router = new JRPCRouter(address, room, userId, "token-" + userId, this);
        router.addSession(session);
        // connect alone does not authenticate: SFUSessionTest sends the join itself and then waits
        // for 'authenticated'.
        router.connect();
    }

    /** Runs the main looper until the event is written down (10 s at most); false if it is not. */
    public boolean waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // contains matches whole strings, unlike the prefix matching of RtcHarness.Events, and
        // does not consume the event, so a later waitFor for the same text returns at once.
        while (!events.contains(event)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Runs tasks queued on the main looper, which Robolectric holds until they are idled;
            // the 5 ms sleep gives other threads time to deliver.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return true;
    }

    public void close() {
        // The router is closed before the player is disposed.
        router.close();
        player.dispose();
    }

    @Override
    public void onError(Errors error, String sessionType) {
        events.add("error " + error + " " + sessionType);
    }

    @Override
    public void authenticated() {
        events.add("authenticated");
    }

    @Override
    public void disconnected() {
        events.add("disconnected");
    }

    @Override
    public void pubServerReceived(String server) {
        events.add("pubServer " + server);
    }

    @Override
    public void published(Enums.BJYSessionType type, String userId) {
        events.add("published " + userId);
    }

    @Override
    public void publishFailed(int code, String message, String server) {
        // The message is left out; for example, code -1 from sfu-1 gives 'publishFailed -1 sfu-1'.
        events.add("publishFailed " + code + " " + server);
    }

    @Override
    public void unpublished(Enums.BJYSessionType type, String userId) {
        events.add("unpublished " + userId);
    }

    @Override
    public void subscribed(Enums.BJYSessionType type, String userId, String server) {
        // The server names the media server, for example 'subscribed t1 sfu-2' after a failover.
        events.add("subscribed " + userId + " " + server);
    }

    @Override
    public void subscribeFailed(String userId, int code, String message, String server) {
        events.add("subscribeFailed " + userId + " " + code + " " + server);
    }

    @Override
    public void unsubscribed(Enums.BJYSessionType type, String userId) {
        events.add("unsubscribed " + userId);
    }

    @Override
    public void onSubStreamAvailable(String userId, RemoteStream stream, Enums.BJYSessionType type) {
        // The stream and the session type are not recorded.
        events.add("available " + userId);
    }

    /**
     * Left empty, like the callbacks below: these tests do not check stats, freezes or volumes.
     */
    @Override
    public void onPublishFreeze(String streamId, boolean isPublishFreeze) {
    }

    @Override
    public void onVideoFreeze(String userId) {
    }

    @Override
    public void onAudioVolumeIndication(Map<String, String> uidsAudio) {
    }

    @Override
    public void onNetworkQuality(String userId, int uplink, int downlink) {
    }

    @Override
    public void onStreamLost(int videoLostRate, int audioLostRate) {
    }

    @Override
    public void onRemoteStreamLost(String userId, int videoLostRate, int audioLostRate) {
    }

    @Override
    public void onLocalStreamStats(Enums.BJYSessionType type, BJYRtcStats.PeerStats stats) {
    }

    @Override
    public void onRemoteStreamStats(String userId, Enums.BJYSessionType type, BJYRtcStats.PeerStats stats) {
    }
}
