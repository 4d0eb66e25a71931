/*
 * Tests the BLive room layer built on the BRTC facade. RtcHarness supplies the RTC server, TRTC
 * members and event recording, LiveRoomServer supplies room logins and static controls for failing
 * logins, closing rooms, kicking users and mix tasks, and ReportManager holds the reports sent.
 * Each test gets the shared BLive configured the way the app configures it. tearDown destroys that
 * instance and the shared TRTC cloud before stopping the server. Scenarios cover join retries and
 * their reports, exits after a login elsewhere or a kick, the shared instance kept across getters,
 * media and messages with a member, mix streams, a refused signature, and refused calls for a
 * non-anchor.
 */
package com.baijiayun.blive.context;

import com.baijiayun.blive.network.ReportManager;
import com.baijiayun.blive.player.BLiveView;
import com.dranevia.server.LiveRoomServer;
import com.google.gson.JsonObject;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brtc.BRTCDefine;
import brtc.RtcHarness;
import brtc.adapter.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BLiveImplTest {
    private final RtcHarness rtc = new RtcHarness();
    private final BLiveRecorder app = new BLiveRecorder();
    private BLive blive;

    @Before
    public void setUp() throws Exception {
        // The room server keeps static state between tests, so it is reset before each one.
        LiveRoomServer.reset();
        rtc.start();
        // BLive gets the same server config that the harness gave the facade.
        blive = shared(app);
    }

    @After
    public void tearDown() {
        BLiveImpl.Companion.destroySharedInstance();
        TRTCCloud.destroySharedInstance();
        rtc.server.stop();
    }

    /** The shared BLive as an app sets it up: the token server's settings and its listener. */
    private BLive shared(BLiveRecorder recorder) {
        BLive shared = BLiveImpl.Companion.sharedInstance(rtc.context);
        // Config is applied before the listener is set; while the instance is not destroyed, each
        // call of shared returns it and re-applies both.
        shared.callExperimentalAPI(rtc.server.config());
        shared.setListener(recorder.listener);
        return shared;
    }

    private BLiveDef.BLiveParams params(String room, String user, BLiveDef.BLiveRoleType role) {
        return new BLiveDef.BLiveParams("app", room, user, rtc.server.userSign(room, user), role);
    }

    private int reportsOf(String action, int code) {
        int count = 0;
        for (JsonObject report : ReportManager.getInstance().getReports()) {
            // Counts reports matching both the action and the code; for example, four failed tries
            // give four 'enterRoom' reports with -2002.
            count += report.get("action").getAsString().equals(action) && report.get("code").getAsInt() == code ? 1 : 0;
        }
        return count;
    }

    @Test
    public void enterRetriesAFailingJoinThenExits() throws Exception {
        // Two logins fail, so the third attempt succeeds.
        LiveRoomServer.failNextLogins(2);
        blive.enterRoom(params("r1", "u1", BLiveDef.BLiveRoleType.BLiveRoleAnchor));
        // two retries, 1 s then 2 s later; the enter time counts from enterRoom
        long took = Long.parseLong(app.waitFor("onEnterBLiveRoom ").split(" ")[1]);
        assertTrue(took >= 3000);
        // One report with code -1 for each failed login.
        assertEquals(2, reportsOf("enterRoom", -1));
        // The room server holds role 1 for u1 while it is in the room and 0 after the exit.
        assertEquals(1, LiveRoomServer.roleOf("r1", "u1"));
        RtcHarness.Member bob = rtc.member("r1", "bob");
        assertNotNull(app.waitFor("onRemoteUserEnterRoom bob"));

        blive.exitRoom();
        assertNotNull(app.waitFor("onExitBLiveRoom 0"));
        // The exit reaches the RTC room too, and bob hears u1 leave.
        bob.events.await("onRemoteUserLeaveRoom u1");
        assertEquals(0, LiveRoomServer.roleOf("r1", "u1"));

        // a closed room is not retried
        LiveRoomServer.closeRoom("r2");
        blive = shared(app);
        blive.enterRoom(params("r2", "u1", BLiveDef.BLiveRoleType.BLiveRoleAnchor));
        // -24 ends the entry at once; no retry follows.
        assertNotNull(app.waitFor("onEnterBLiveRoom -24"));
        // 1.5 s is longer than the first retry delay of 1 s, so a retry would have left a second
        // report.
        BLiveRecorder.settle(1500);
        assertEquals(1, reportsOf("enterRoom", -24));
    }

    @Test
    public void loggedInElsewhereOrKickedOutExitsOnce() throws Exception {
        blive = shared(app);
        blive.enterRoom(params("r3", "u1", BLiveDef.BLiveRoleType.BLiveRoleAnchor));
        assertNotNull(app.waitFor("onEnterBLiveRoom "));
        // the same user logs in on another device
        new BLiveRoomServer().login(params("r3", "u1", BLiveDef.BLiveRoleType.BLiveRoleAnchor));
        assertNotNull(app.waitFor("onError -12"));
        assertNotNull(app.waitFor("onExitBLiveRoom 1"));
        BLiveRecorder.settle(300);
        // Waiting 300 ms before counting shows the exit is reported once and not repeated.
        assertEquals(1, app.count("onExitBLiveRoom"));

        // a destroyed instance hears nothing of the next one's room
        BLiveImpl.Companion.destroySharedInstance();
        // The old recorder is emptied, and it must stay free of exits from r4.
        app.lines.clear();
        BLiveRecorder next = new BLiveRecorder();
        blive = shared(next);
        blive.enterRoom(params("r4", "u2", BLiveDef.BLiveRoleType.BLiveRoleAnchor));
        assertNotNull(next.waitFor("onEnterBLiveRoom "));
        LiveRoomServer.kickOut("r4", "u2");
        // The kick gives exit reason 3, on the new instance's listener only.
        assertNotNull(next.waitFor("onExitBLiveRoom 3"));
        BLiveRecorder.settle(300);
        assertEquals(0, app.count("onExitBLiveRoom"));
    }

    @Test
    public void theSharedInstanceGotAgainInARoomKeepsItsRoom() throws Exception {
        RtcHarness.Member bob = rtc.member("r8", "bob");
        blive.enterRoom(params("r8", "u1", BLiveDef.BLiveRoleType.BLiveRoleAnchor));
        assertNotNull(app.waitFor("onEnterBLiveRoom "));
        // a caller gets the shared instance again, as it does for each use
        BLive again = BLiveImpl.Companion.sharedInstance(rtc.context);
        assertSame(blive, again);
        // A null result means the call succeeded; refused calls return an error object instead.
        assertNull(again.muteLocalAudio(false));
        LiveRoomServer.kickOut("r8", "u1");
        assertNotNull(app.waitFor("onExitBLiveRoom 3"));
        bob.events.await("onRemoteUserLeaveRoom u1");
        BLiveRecorder.settle(300);
        assertEquals(1, app.count("onExitBLiveRoom"));
    }

    @Test
    public void anchorMediaMessagesAndMixStreams() throws Exception {
        RtcHarness.Member bob = rtc.member("r5", "bob");
        blive.enterRoom(params("r5", "u1", BLiveDef.BLiveRoleType.BLiveRoleAnchor));
        assertNotNull(app.waitFor("onEnterBLiveRoom "));
        blive.startLocalPreview(true, new VideoView(rtc.context));
        assertNull(blive.muteLocalVideo(false));
        // bob sees video only once the local video is unmuted.
        bob.events.await("onUserVideoAvailable u1 true");
        blive.startLocalAudio(BRTCDefine.BRTCAudioQuality.BRTCAudioQualityMusic);
        bob.events.await("onUserAudioAvailable u1 true");
        assertNull(blive.muteLocalAudio(true));
        bob.events.await("onUserAudioAvailable u1 false");

        bob.cloud.startLocalPreview(true, new com.tencent.rtmp.ui.TXCloudVideoView(rtc.context));
        assertNotNull(app.waitFor("onUserVideoAvailable bob true"));
        // A null result means success; the first frame arrives after bob's video is unmuted.
        assertNull(blive.startRemoteView("bob", BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig, new VideoView(rtc.context)));
        blive.muteRemoteVideoStream("bob", false);
        assertNotNull(app.waitFor("onFirstVideoFrame bob"));

        assertTrue(blive.sendSEIMsg("page=2".getBytes(), 1));
        // bob receives the SEI payload as the text 'page=2'.
        bob.events.await("onRecvSEIMsg u1 page=2");
        bob.cloud.sendCustomCmdMsg(7, "hand up".getBytes(), true, true);
        // Command 7 from bob reaches the app; the recorded line also carries seq and text.
        assertNotNull(app.waitFor("onRecvCustomCmdMsg bob 7"));

        blive.startMixTranscode(new BLiveDef.MixStreamParams("mix1", BLiveDef.MixStreamMode.Grid));
        assertEquals(Integer.valueOf(2), LiveRoomServer.getMixTasks("r5").get("mix1"));
        BLiveView view = new BLiveView(rtc.context);
        blive.playMixStream(view, "mix1", true, true);
        assertEquals("rtmp://127.0.0.1/live/r5-mix1", view.getUrl());
        blive.stopMixStream("mix1");
        // Stopping playback clears the view's stream id, while the transcode task stays until
        // stopMixTranscode.
        assertNull(view.getStreamId());
        blive.stopMixTranscode("mix1");
        assertTrue(LiveRoomServer.getMixTasks("r5").isEmpty());
    }

    @Test
    public void aRefusedRtcRoomEndsTheEntryWithItsError() throws Exception {
        // The 'forged' signature is not from server.userSign; the comment below describes the
        // entry ending with the RTC room's error.
        blive.enterRoom(new BLiveDef.BLiveParams("app", "r7", "u1", "forged", BLiveDef.BLiveRoleType.BLiveRoleAnchor));
        // retried 1, 2 and 3 s later, then the entry ends with the RTC room's error
        BLiveRecorder.settle(6000);
        assertNotNull(app.waitFor("onEnterBLiveRoom -2002"));
        // Four reports: the first try plus three retries, each with -2002.
        assertEquals(4, reportsOf("enterRoom", -2002));
    }

    @Test
    public void aNonAnchorIsRefused() throws Exception {
        // An audience member still enters; only the media calls below are refused.
        blive.enterRoom(params("r6", "u3", BLiveDef.BLiveRoleType.BLiveRoleAudience));
        assertNotNull(app.waitFor("onEnterBLiveRoom "));
        // Each refused call returns an error object with code -72 rather than null.
        assertEquals(-72, blive.muteLocalAudio(false).getCode());
        assertEquals(-72, blive.muteLocalVideo(false).getCode());
        assertEquals(-72, blive.startRemoteView("u1", BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig,
                new VideoView(rtc.context)).getCode());
    }
}
