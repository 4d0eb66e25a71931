/*
 * Runs SFUSession against a local SignallingServer through SfuUser clients, each with its own
 * JRPCRouter connection, and checks both sides: the events a session reports and the JSON the
 * server recorded per user and method. joined connects, sends the join and waits for
 * 'authenticated' before the test publishes or subscribes. The tests cover the publish options
 * sent, notice of other users' streams, layer switching, quitting, a server error failing a
 * publish task, recovery after a media server is dropped, and direct parsing of publisher and
 * getServers messages.
 */
package com.baijiayun.bjyrtcsdk;

import com.dranevia.server.SignallingServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SFUSessionTest {
    private final SignallingServer server = new SignallingServer();
    /**
     * Every SfuUser created is kept here so tearDown can close its router and player even after a
     * failed assertion.
     */
    private final List<SfuUser> users = new ArrayList<>();
    private String address;

    @Before
    public void setUp() throws Exception {
        address = server.start();
    }

    @After
    public void tearDown() throws Exception {
        for (SfuUser user : users) {
            user.close();
        }
        server.stop();
    }

    private SfuUser joined(String userId, boolean simulcast) throws Exception {
        SfuUser user = new SfuUser(address, "room-1", userId, simulcast);
        users.add(user);
        user.session.sendJoinMessage();
        assertTrue(user.waitFor("authenticated"));
        return user;
    }

    /**
     * Most recent message of that method from that user; get throws if none was received.
     */
    private JSONObject last(String userId, String method) {
        List<JSONObject> sent = server.getReceived(userId, method);
        return sent.get(sent.size() - 1);
    }

    @Test
    public void joinPublishSubscribeAndQuit() throws Exception {
        SfuUser teacher = joined("t1", true);
        teacher.player.publish(teacher.session, true, true);
        assertTrue(teacher.waitFor("published t1"));
        assertTrue(teacher.session.isPublished());
        JSONObject publish = last("t1", "publish");
        // simulcast: 1.5 times the 1080p preset's 3000 kbps, in 2 layers at the selected preset's fps
        assertEquals(4500, publish.getJSONObject("options").getInt("bandwidth"));
        assertEquals("h264", publish.getJSONObject("options").getString("codec"));
        JSONObject video = publish.getJSONObject("options").getJSONObject("stream_props").getJSONObject("video");
        assertEquals("S2T1", video.getString("simulcastLayers"));
        assertEquals(20, video.getInt("fps"));
        // The teacher's offer carries video as sendonly on mid 1.
        assertTrue(publish.getString("sdp").contains("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\na=sendonly"));

        // a student joining later is told of the teacher's stream, subscribes and plays it
        SfuUser student = joined("s1", false);
        // The student is told of the earlier publish on joining, without any call of its own.
        assertTrue(student.waitFor("published t1"));
        VideoPlayer player = new VideoPlayer();
        student.session.setAutoPlayConfig("t1", player);
        student.session.subscribe("t1", true, true);
        // The event names the media server carrying the stream, here sfu-1.
        assertTrue(student.waitFor("subscribed t1 sfu-1"));
        assertEquals("t1", player.getStream().getStreamId());
        // The subscriber's offer is receive-only.
        assertTrue(last("s1", "subscribe").getString("sdp").contains("a=recvonly"));

        student.session.switchDualStreamLayer("t1", 0);
        student.player.publish(student.session, true, false);
        assertTrue(teacher.waitFor("published s1"));
        JSONObject layer = last("s1", "setPreferredLayer");
        // The switch reaches the server as setPreferredLayer with spatialLayer 0.
        assertEquals(0, layer.getJSONObject("layer").getInt("spatialLayer"));
        // Without simulcast the bandwidth stays at 3000, with no factor of 1.5.
        assertEquals(3000, last("s1", "publish").getJSONObject("options").getInt("bandwidth"));
        // With the last flag false, the published stream props mark video as false.
        assertFalse(last("s1", "publish").getJSONObject("options").getJSONObject("stream_props").getBoolean("video"));

        student.session.unsubscribe("t1");
        assertTrue(student.waitFor("unsubscribed t1"));
        // Unpublish with null: the teacher and the subscriber both hear 'unpublished t1'.
        teacher.session.unpublish(null);
        assertTrue(teacher.waitFor("unpublished t1"));
        assertTrue(student.waitFor("unpublished t1"));
        student.session.sendQuitMessage();
        // Quitting takes s1's stream down, and the teacher hears this as 'unpublished s1'.
        assertTrue(teacher.waitFor("unpublished s1"));
    }

    @Test
    public void serverErrorReachesTheObserverAndFailsThePublish() throws Exception {
        // Built directly rather than through joined, so this session never authenticated.
        SfuUser user = new SfuUser(address, "room-1", "u1", false);
        users.add(user);
        user.session.publish(true, true, false, new AsyncTaskEvents() {
            @Override
            public void onError() {
                user.events.add("publish task failed");
            }

            @Override
            public void onFinished() {
                user.events.add("publish task finished");
            }
        });
        // not joined yet
        assertTrue(user.waitFor("error E50001 camera_master"));
        assertTrue(user.waitFor("publish task failed"));
        // The task reports onError only; onFinished must not fire as well.
        assertFalse(user.events.contains("publish task finished"));
    }

    @Test
    public void streamLostOnAServerIsRepublishedAndResubscribed() throws Exception {
        SfuUser teacher = joined("t1", false);
        teacher.player.publish(teacher.session, true, true);
        assertTrue(teacher.waitFor("published t1"));
        SfuUser watching = joined("s1", false);
        SfuUser notWatching = joined("s2", false);
        assertTrue(watching.waitFor("published t1") && notWatching.waitFor("published t1"));
        watching.session.subscribe("t1", true, true);
        assertTrue(watching.waitFor("subscribed t1 sfu-1"));

        // Clears earlier events so the waits below see only what follows the drop.
        notWatching.events.clear();
        server.dropMediaServer("sfu-1");
        // Dropping sfu-1 fails the teacher's publish with code -1, and a new publish server,
        // sfu-2, is reported next.
        assertTrue(teacher.waitFor("publishFailed -1 sfu-1"));
        assertTrue(teacher.waitFor("pubServer sfu-2"));
        // The subscriber's subscription fails on sfu-1 and is renewed on sfu-2.
        assertTrue(watching.waitFor("subscribeFailed t1 -1 sfu-1"));
        assertTrue(watching.waitFor("subscribed t1 sfu-2"));
        // one that never subscribed hears the stream go, then come again, and subscribes nothing
        assertTrue(notWatching.waitFor("unpublished t1"));
        assertTrue(notWatching.waitFor("published t1"));
        assertTrue(notWatching.session.isContainsUser("t1"));
        assertFalse(notWatching.events.contains("subscribeFailed t1 -1 null"));
        // No subscribe message from s2 reached the server at all.
        assertTrue(server.getReceived("s2", "subscribe").isEmpty());
    }

    @Test
    public void publisherNotifyAndServerList() throws Exception {
        SfuUser user = joined("u1", false);
        // a top-level "server" beside params without one
        user.session.parseMsg(new JSONObject("{\"jsonrpc\":\"2.0\",\"method\":\"publisher\",\"server\":\"sfu-1\","
                + "\"params\":{\"userId\":\"x1\",\"stream_props\":{\"audio\":{},\"video\":false}}}"), "publisher");
        assertTrue(user.waitFor("published x1"));
        assertTrue(user.session.isContainsUser("x1"));

        // Null until a getServers message arrives.
        assertNull(user.session.getMediaServersAddress());
        user.session.parseMsg(new JSONObject("{\"jsonrpc\":\"2.0\",\"method\":\"getServers\",\"servers\":\"sfu-1,sfu-2\"}"),
                "getServers");
        // A publisher message after getServers still works, and the server list is kept exactly as
        // sent, comma-joined.
        user.session.parseMsg(new JSONObject("{\"jsonrpc\":\"2.0\",\"method\":\"publisher\",\"params\":{\"userId\":\"x2\"}}"),
                "publisher");
        assertTrue(user.waitFor("published x2"));
        assertEquals("sfu-1,sfu-2", user.session.getMediaServersAddress());
    }
}
