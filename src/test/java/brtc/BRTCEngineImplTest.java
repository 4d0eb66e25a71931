/*
 * Runs BRTCEngineImpl end to end under Robolectric through RtcHarness, with a second member whose
 * own TRTCCloud and event log the test can drive and read. Each test gets a fresh harness in
 * start() and closes it in stop(). Calls go through the engine, and results are read in three
 * places: settings recorded on the shared TRTCCloud instance, event strings in either member's
 * log, and what the harness's server received. events.await takes a prefix and returns the whole
 * matching line. settle() sits between engine calls and reads of cloud settings.
 */
package brtc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.jaltavia.webrtc.sdk.VloudDataChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brtc.adapter.BRTCAdapter;
import brtc.adapter.ErrorReportInfo;
import brtc.adapter.ErrorReporter;
import brtc.adapter.VideoView;

import media.AudioConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The RTC facade, driven as an app would drive it against the token server and TRTC stand-ins,
 * with a second member ("bob") in the room.
 */
@RunWith(RobolectricTestRunner.class)
public class BRTCEngineImplTest {
    private RtcHarness rtc;

    @Before
    public void start() throws Exception {
        // start() returns the harness itself, so the call can be chained.
        rtc = new RtcHarness().start();
    }

    @After
    public void stop() {
        rtc.close();
    }

    @Test
    public void joinTakesTheServersTokenIntoTrtcSwitchesRoleAndLeaves() {
        // The second member is set up before joining, so its log catches the entry event.
        RtcHarness.Member bob = rtc.member("room1", "bob");
        rtc.join("room1", "alice");
        assertEquals("onRemoteUserEnterRoom alice", bob.events.await("onRemoteUserEnterRoom"));
        // TRTC is entered with a room string that contains the room id, and the whole string is
        // asserted.
        assertEquals("1400000001/room1@app", TRTCCloud.sharedInstance(rtc.context).getRoom());
        rtc.events.await("onRemoteUserEnterRoom bob");

        rtc.engine.setRole(BRTCDefine.BRTCRole.BRTCRoleAudience);
        // Becoming audience reports onSwitchRole 0, makes the other member see a leave, and sets
        // TRTC's role.
        rtc.events.await("onSwitchRole 0");
        bob.events.await("onRemoteUserLeaveRoom alice");
        assertEquals(TRTCCloudDef.TRTCRoleAudience, TRTCCloud.sharedInstance(rtc.context).getRole());

        rtc.engine.leaveRoom();
        rtc.events.await("onExitRoom 0");
        // After the exit, TRTC reports no room.
        assertEquals(null, TRTCCloud.sharedInstance(rtc.context).getRoom());
    }

    @Test
    public void aBadSignatureFailsTheJoinWithTheServersAnswer() {
        BRTCDefine.BRTCParams params = rtc.params("room2", "alice");
        params.userSign = "forged";
        rtc.engine.joinRoom(params);
        // A forged sign makes the token server answer 403. That fails the join with code -2002,
        // and the message carries the HTTP code.
        assertEquals("onError -2002 Unexpected vt response http code: 403", rtc.events.await("onError"));
    }

    @Test
    public void localAndRemoteVideoFollowViewsAndParams() {
        RtcHarness.Member bob = rtc.member("video", "bob");
        rtc.join("video", "alice");
        TRTCCloud cloud = TRTCCloud.sharedInstance(rtc.context);
        // The encoder size is set before local video starts, so the first frame carries it.
        rtc.engine.setVideoEncoderParam(encoder(1280, 720));
        VideoView local = new VideoView(rtc.context);
        rtc.engine.startLocalPreview(true, local);
        // The preview alone does not publish; the other member sees video only once local video is
        // enabled.
        rtc.engine.setLocalVideoEnabled(true);
        bob.events.await("onUserVideoAvailable alice true");
        bob.cloud.startRemoteView("alice", 0, new TXCloudVideoView(rtc.context));
        // Stream type 0 arrives at the 1280x720 size set on the encoder.
        assertEquals("onFirstVideoFrame alice 0 1280x720", bob.events.await("onFirstVideoFrame"));
        // TRTC's local view is the first child of the VideoView's attached view group.
        assertSame(((ViewGroup) local.getAttachedView()).getChildAt(0), cloud.getLocalView());

        // Returns 0 and adds a second stream; switching the other member to type 1 yields its
        // 320x180 size.
        assertEquals(0, rtc.engine.startPushStream(true, encoder(320, 180)));
        bob.cloud.setRemoteVideoStreamType("alice", 1);
        assertEquals("onFirstVideoFrame alice 1 320x180", bob.events.await("onFirstVideoFrame"));

        BRTCDefine.BRTCRenderParams render = new BRTCDefine.BRTCRenderParams();
        render.fillMode = BRTCDefine.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
        render.rotation = BRTCDefine.BRTCVideoRotation.BRTCVideoRotation_90;
        render.mirrorType = BRTCDefine.BRTCVideoMirrorType.BRTCVideoMirrorTypeDisable;
        rtc.engine.setLocalRenderParams(render);
        rtc.engine.setVideoEncoderMirror(true);
        rtc.engine.setVideoEncoderRotation(BRTCDefine.BRTCVideoRotation.BRTCVideoRotation_180);
        rtc.settle();
        // Mapping traced: Fit becomes 1, rotation 90 becomes 1, and mirror Disable becomes 2 in
        // TRTC's render params.
        assertEquals(1, cloud.getSetting("localViewFillMode"));
        assertEquals(1, cloud.getSetting("localViewRotation"));
        assertEquals(2, ((TRTCCloudDef.TRTCRenderParams) cloud.getSetting("localRenderParams")).mirrorType);
        // The encoder mirror and the 180 rotation are passed straight through.
        assertEquals(true, cloud.getSetting("videoEncoderMirror"));
        assertEquals(TRTCCloudDef.TRTC_VIDEO_ROTATION_180, cloud.getSetting("videoEncoderRotation"));

        bob.cloud.startLocalPreview(true, new TXCloudVideoView(rtc.context));
        rtc.events.await("onUserVideoAvailable bob true");
        VideoView remote = new VideoView(rtc.context);
        rtc.engine.startRemoteView("bob", BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig, remote);
        rtc.engine.muteRemoteVideo("bob", false);
        // The remote size is whatever the other member sends; nothing in this test sets it.
        assertEquals("onFirstVideoFrame bob 360x640", rtc.events.await("onFirstVideoFrame"));
        assertSame(((ViewGroup) remote.getAttachedView()).getChildAt(0), cloud.getRemoteView("bob"));
        rtc.engine.stopRemoteView("bob", BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        rtc.settle();
        // Stopping the remote view clears TRTC's view for that user once the work has settled.
        assertNull(cloud.getRemoteView("bob"));
    }

    @Test
    public void aRestartedLocalPreviewKeepsSendingTheUnmutedVideo() {
        RtcHarness.Member bob = rtc.member("restart", "bob");
        rtc.join("restart", "alice");
        rtc.engine.startLocalPreview(true, new VideoView(rtc.context));
        rtc.settle();
        assertFalse(bob.events.has("onUserVideoAvailable alice"));
        rtc.engine.setLocalVideoEnabled(true);
        bob.events.await("onUserVideoAvailable alice true");
        rtc.settle();
        // Remote video is muted and the preview is then stopped. The restarted preview still
        // announces local video without it being enabled again.
        BRTCEngineImpl.getAdapter(rtc.engine).muteAllRemoteVideoStreams(true);
        rtc.engine.stopLocalPreview();
        bob.events.await("onUserVideoAvailable alice false");
        rtc.engine.startLocalPreview(true, new VideoView(rtc.context));
        bob.events.await("onUserVideoAvailable alice true");
    }

    @Test
    public void remoteRenderParamsRotateTheViewAndLeaveTheVolume() {
        RtcHarness.Member bob = rtc.member("render", "bob");
        rtc.join("render", "alice");
        BRTCDefine.BRTCRenderParams render = new BRTCDefine.BRTCRenderParams();
        render.fillMode = BRTCDefine.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
        render.rotation = BRTCDefine.BRTCVideoRotation.BRTCVideoRotation_180;
        render.mirrorType = BRTCDefine.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable;
        rtc.engine.setRemoteRenderParams("bob", BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig, render);
        rtc.settle();
        TRTCCloud cloud = TRTCCloud.sharedInstance(rtc.context);
        // Remote mapping: rotation 180 stays 180, Fit becomes 1, and mirror Enable becomes 1.
        assertEquals(TRTCCloudDef.TRTC_VIDEO_ROTATION_180, cloud.getSetting("remoteViewRotation/bob"));
        assertEquals(1, cloud.getSetting("remoteViewFillMode/bob"));
        assertEquals(1, ((TRTCCloudDef.TRTCRenderParams) cloud.getSetting("remoteRenderParams/bob")).mirrorType);
    }

    @Test
    public void audioStartsWithItsQualityAndVolumesAreReported() {
        RtcHarness.Member bob = rtc.member("audio", "bob");
        rtc.join("audio", "alice");
        TRTCCloud cloud = TRTCCloud.sharedInstance(rtc.context);
        rtc.engine.setAudioQuality(BRTCDefine.BRTCAudioQuality.BRTCAudioQualityMusic);
        rtc.engine.startRecording();
        bob.events.await("onUserAudioAvailable alice true");
        rtc.engine.setAudioCaptureVolume(80);
        bob.cloud.startLocalAudio(2);
        rtc.engine.muteRemoteAudio("bob", false);
        // Unmuting the other member's audio brings its first frame.
        rtc.events.await("onFirstAudioFrame bob");
        rtc.engine.setRemoteAudioVolume("bob", 50);
        rtc.engine.setAudioPlayoutVolume(50);
        rtc.engine.enableAudioVolumeEvaluation(100);
        // 80 matches the capture volume; 25 is reported after both the per-user volume and the
        // playout volume are set to 50.
        rtc.events.await("onUserVoiceVolume alice=80 bob=25");

        rtc.engine.setLocalAudioEnabled(false);
        bob.events.await("onUserAudioAvailable alice false");
        rtc.engine.setAudioRoute(1);
        rtc.settle();
        // The Music quality is stored as 3, and route 1 maps to the earpiece.
        assertEquals(3, cloud.getSetting("audioQuality"));
        assertEquals(TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece, cloud.getDeviceManager().getAudioRoute());
    }

    @Test
    public void audioQualityFollowsTheBitrateOnALaterSdkVersion() {
        // The static version is changed only for the join and is restored in finally, so later
        // tests see the default even if the join throws.
        TRTCCloud.sdkVersion = "10.1.0";
        try {
            rtc.join("quality", "alice");
        } finally {
            TRTCCloud.sdkVersion = "8.8.10260";
        }
        AudioConfig config = new AudioConfig();
        config.bitrate = 64;
        BRTCEngineImpl.getAdapter(rtc.engine).setAudioConfig(config);
        // With the engine created on the later version, a bitrate of 64 sets quality 3.
        assertEquals(3, TRTCCloud.sharedInstance(rtc.context).getSetting("audioQuality"));
    }

    @Test
    public void screenSharingMessagesAndSnapshotsReachTheOtherMember() throws Exception {
        RtcHarness.Member bob = rtc.member("screen", "bob");
        rtc.join("screen", "alice");
        BRTCDefine.BRTCViewHolder holder = new BRTCDefine.BRTCViewHolder();
        holder.view = new View(rtc.context);
        rtc.engine.startScreenCapture(encoder(1280, 720), holder);
        // Screen capture reports started, paused and resumed in order, and the other member sees a
        // sub stream.
        rtc.events.await("onScreenCaptureStarted");
        bob.events.await("onUserSubStreamAvailable alice true");
        rtc.engine.pauseScreenCapture();
        rtc.events.await("onScreenCapturePaused");
        rtc.engine.resumeScreenCapture();
        rtc.events.await("onScreenCaptureResumed");

        // The SEI message and the custom command each reach the other member, and commands also
        // flow back the other way.
        assertTrue(rtc.engine.sendSEIMessage("page=3".getBytes(), 1));
        bob.events.await("onRecvSEIMsg alice page=3");
        assertTrue(rtc.engine.sendCustomCmdMsg(3, "hello".getBytes(), true, true));
        bob.events.await("onRecvCustomCmdMsg alice 3 1 hello");
        bob.cloud.sendCustomCmdMsg(4, "hi".getBytes(), true, true);
        rtc.events.await("onRecvCustomCmdMsg bob 4 1 hi");

        rtc.engine.snapShotVideo("alice", BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSub,
                (user, bitmap) -> rtc.events.add("snapshot " + user + " " + RtcHarness.size(bitmap)));
        // A snapshot of the sub stream has the 1280x720 size given to the screen capture.
        assertEquals("snapshot alice 1280x720", rtc.events.await("snapshot"));
        rtc.engine.stopScreenCapture();
        rtc.events.await("onScreenCaptureStoped 0");
        bob.events.await("onUserSubStreamAvailable alice false");

        // After a pause of just over a second, eight 1000-byte commands are accepted and a ninth
        // is refused, even though it is only one byte.
        Thread.sleep(1100);
        for (int i = 0; i < 8; i++) {
            assertTrue(rtc.engine.sendCustomCmdMsg(5, new byte[1000], true, true));
        }
        assertFalse(rtc.engine.sendCustomCmdMsg(5, new byte[1], true, true));
    }

    @Test
    public void errorReportsQueueAndAFailedOneIsSentAgain() {
        // The server fails the first report it gets, so the first error's report must be sent
        // again.
        rtc.server.failReports(1);
        BRTCDefine.BRTCParams params = rtc.params("reports", "alice");
        params.userSign = "forged";
        rtc.engine.joinRoom(params);
        rtc.events.await("onError -2002");
        // A user id with a space fails validation with -3319.
        rtc.engine.joinRoom(rtc.params("reports", "bad user"));
        rtc.events.await("onError -3319");

        long end = System.currentTimeMillis() + 20000;
        // Settles until both reports arrive or 20 seconds pass.
        while (rtc.server.getReports().size() < 2 && System.currentTimeMillis() < end) {
            rtc.settle();
        }
        List<Map<String, String>> reports = rtc.server.getReports();
        assertEquals(2, reports.size());
        // The retried report still comes first. It carries the room, user and app ids, with the
        // message as JSON in ext.
        assertEquals("-2002", reports.get(0).get("err_code"));
        assertEquals("reports", reports.get(0).get("rid"));
        assertEquals("alice", reports.get(0).get("uid"));
        assertEquals("app", reports.get(0).get("appid"));
        assertEquals("{\"err_msg\":\"Unexpected vt response http code: 403\"}", reports.get(0).get("ext"));
        assertEquals("-3319", reports.get(1).get("err_code"));
    }

    @Test
    public void aReportWithoutInfoIsSkippedAndValuesKeepTheirSigns() {
        ErrorReporter reporter = new ErrorReporter();
        // The reporter posts to the harness server's report path, so the test polls until the
        // report arrives and only then disposes the reporter.
        reporter.init(rtc.url + "/report");
        ErrorReportInfo info = new ErrorReportInfo();
        info.appId = "app";
        info.roomId = "room #1";
        info.userId = "alice";
        info.errorMessage = "camera & microphone busy";
        // The null report is skipped, so only one report arrives.
        reporter.addReport(null);
        reporter.addReport(info);
        long end = System.currentTimeMillis() + 10000;
        while (rtc.server.getReports().isEmpty() && System.currentTimeMillis() < end) {
            rtc.settle();
        }
        reporter.dispose();
        assertEquals(1, rtc.server.getReports().size());
        // The space, '#' and '&' arrive unchanged, so the values survive encoding on the way.
        assertEquals("room #1", rtc.server.getReports().get(0).get("rid"));
        assertEquals("{\"err_msg\":\"camera & microphone busy\"}", rtc.server.getReports().get(0).get("ext"));
    }

    @Test
    public void destroyingTheEngineInARoomLeavesIt() {
        RtcHarness.Member bob = rtc.member("destroy", "bob");
        rtc.join("destroy", "alice");
        // Destroying the engine while it is in a room makes the other member see it leave.
        BRTCEngineImpl.destroyInstance();
        bob.events.await("onRemoteUserLeaveRoom alice");
    }

    @Test
    public void destroyingBeforeAnEngineExistsStopsWatchingTheNetwork() {
        BRTCDefine.BRTCParams params = rtc.params("watch", "alice");
        params.userSign = "forged";
        // The join fails at the token step, before TRTC is entered, yet one network callback has
        // been registered; destroyInstance removes it.
        rtc.engine.joinRoom(params);
        rtc.events.await("onError -2002");
        ConnectivityManager manager = (ConnectivityManager) rtc.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(manager).getNetworkCallbacks().size());
        BRTCEngineImpl.destroyInstance();
        assertTrue(shadowOf(manager).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void enteringAnotherRoomAfterLeavingReleasesTheEngineItKept() {
        rtc.join("first", "alice");
        TRTCCloud first = TRTCCloud.sharedInstance(rtc.context);
        rtc.engine.leaveRoom();
        rtc.events.await("onExitRoom 0");
        rtc.join("second", "alice");
        // Joining again after leaving brings a new TRTCCloud instance in the new room.
        assertNotSame(first, TRTCCloud.sharedInstance(rtc.context));
        assertEquals("1400000001/second@app", TRTCCloud.sharedInstance(rtc.context).getRoom());
    }

    @Test
    public void cameraQueriesBeforeTheEngineExistsAnswerFalse() {
        BRTCAdapter adapter = BRTCEngineImpl.getAdapter(rtc.engine);
        // Before joining, the torch and camera support queries answer false; zoom support turns
        // true once joined.
        assertFalse(adapter.enableTorch(true));
        assertFalse(adapter.isCameraTorchSupported());
        assertFalse(adapter.isCameraZoomSupported());
        rtc.join("torch", "alice");
        assertTrue(adapter.isCameraZoomSupported());
    }

    @Test
    public void devicesAndBeautyLevelsGoThroughTheControls() {
        rtc.join("devices", "alice");
        TRTCCloud cloud = TRTCCloud.sharedInstance(rtc.context);
        DeviceControl device = rtc.engine.getTrackManager();
        // false selects the back camera, as isFrontCamera then shows.
        assertEquals(0, device.switchCamera(false));
        assertFalse(device.isFrontCamera());
        assertTrue(device.enableCameraTorch(true));
        assertTrue(cloud.getDeviceManager().isTorchOn());
        assertEquals(5f, device.getCameraZoomMaxRatio(), 0);
        assertEquals(0, device.setCameraZoomRatio(3f));
        // Zoom example: the maximum is 5, so 3 is accepted and 8 returns -1.
        assertEquals(-1, device.setCameraZoomRatio(8f));
        assertEquals(0, device.setAudioRoute(BRTCDefine.BRTCAudioMode.BRTCAudioModeEarpiece));
        assertEquals(TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece, cloud.getDeviceManager().getAudioRoute());

        BeautyControl beauty = rtc.engine.getVideoManager();
        beauty.setBeautyLevel(0.5f);
        beauty.setWhitenessLevel(0.3f);
        // Levels from 0 to 1 are scaled by ten: 0.5 becomes 5 and 0.3 becomes 3.
        assertEquals(5f, cloud.getBeautyManager().getBeautyLevel(), 0);
        assertEquals(3f, cloud.getBeautyManager().getWhitenessLevel(), 0);
    }

    @Test
    public void beautyLevelsSetBeforeJoiningReachTheEngine() {
        BeautyControl beauty = rtc.engine.getVideoManager();
        beauty.setBeautyLevel(0.6f);
        beauty.setWhitenessLevel(0.2f);
        rtc.join("beauty", "alice");
        TRTCCloud cloud = TRTCCloud.sharedInstance(rtc.context);
        // Levels set before joining are kept and applied once TRTC exists: 0.6 becomes 6.
        assertEquals(6f, cloud.getBeautyManager().getBeautyLevel(), 0);
        assertEquals(2f, cloud.getBeautyManager().getWhitenessLevel(), 0);
    }

    @Test
    public void unmutingAllRemoteMediaReportsASubscriptionToIt() {
        rtc.member("subscribe", "bob");
        rtc.join("subscribe", "alice");
        List<String> sent = new ArrayList<>();
        // Listens on the collect endpoint under this session's id and keeps only subscribe
        // messages.
        VloudDataChannel reports = VloudDataChannel.create(rtc.url + "/collect", "session-subscribe-alice", rtc.context);
        reports.setObserver(new VloudDataChannel.VloudDataChannelObserver() {
            @Override public void onConnected() {}
            @Override public void onDisconnect() {}
            @Override public void onError(int code, String desc) {}
            @Override public void onMessage(String message) {
                if (message.contains("\"action\":\"subscribe\"")) {
                    // onMessage may run on another thread, so the list is guarded the same way
                    // when it is read.
                    synchronized (sent) {
                        sent.add(message);
                    }
                }
            }
        });
        reports.connect();
        rtc.engine.muteAllRemoteAudio(false);
        rtc.settle();
        BRTCEngineImpl.getAdapter(rtc.engine).muteAllRemoteVideoStreams(false);
        synchronized (sent) {
            // Each unmute sends one subscribe naming the other member's stream, with only the
            // unmuted kind of media set to true.
            assertEquals(2, sent.size());
            assertTrue(sent.get(0), sent.get(0).contains("\"options\":{\"audio\":true,\"video\":false,\"stream\":\"bob\"}"));
            assertTrue(sent.get(1), sent.get(1).contains("\"options\":{\"audio\":false,\"video\":true,\"stream\":\"bob\"}"));
        }
    }

    private static BRTCDefine.BRTCVideoEncParam encoder(int width, int height) {
        // Only the size is set; the other fields keep their defaults.
        BRTCDefine.BRTCVideoEncParam param = new BRTCDefine.BRTCVideoEncParam();
        param.width = width;
        param.height = height;
        return param;
    }
}
