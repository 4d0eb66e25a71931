/*
 * Drives the engine behind RtcHarness through real rooms, with a VloudPeer named bob as the other
 * member, and checks each job by what it leaves behind. The evidence is events awaited on the
 * harness and on bob, frame counts of the renderers inside VideoViews, bob's last received frame,
 * dump files and AudioManager state. start readies permissions, storage and sensors before the
 * harness starts, and sets the engine mode before any join; stop closes the harness after every
 * test. Each test uses its own room name and polls against wall-clock deadlines of 10 or 15
 * seconds.
 */
package rtc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Environment;
import android.view.ViewGroup;

import com.baijiayun.SurfaceViewRenderer;
import com.baijiayun.VideoFrame;

import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;

import brtc.BRTCDefine;
import brtc.RtcHarness;
import brtc.adapter.VideoView;

/**
 * The WebRTC-based engine's jobs through the facade, with the token server's "m" choosing it, and
 * a second member ("bob", a VloudPeer) in the same room.
 */
@RunWith(RobolectricTestRunner.class)
public class VloudRtcEngineTest {
    /**
     * A fresh harness per test; tests reach the engine, its event log, the context and the server
     * through it.
     */
    private RtcHarness rtc;

    @Before
    public void start() throws Exception {
        // Robolectric treats permissions as denied until granted, so the camera and microphone are
        // granted before the harness starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The dump test lists files under getExternalFilesDir, so external storage is reported as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a phone's accelerometer, and a proximity sensor that sees up to 5 cm
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5);
        shadowOf(sensors).addSensor(proximity);
        rtc = new RtcHarness().start();
        // Set after start but before any test joins, so every join in this class runs under the
        // same mode.
        rtc.server.setEngineMode(0);
    }

    @After
    public void stop() {
        rtc.close();
    }

    private static int framesOf(VideoView view) {
        // The renderer is child 0 of the ViewGroup the VideoView attached; while that group has no
        // child, getChildAt(0) gives null and the count is 0.
        return framesOf((SurfaceViewRenderer) ((ViewGroup) view.getAttachedView()).getChildAt(0));
    }

    private static int framesOf(SurfaceViewRenderer renderer) {
        if (renderer == null) {
            return 0;
        }
        try {
            // A missing framesRendered key throws JSONException, rethrown as AssertionError so
            // callers need no throws clause.
            return renderer.getRenderState().toJson().getInt("framesRendered");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static void awaitFrames(VideoView view) {
        // Each pass idles the main looper so work posted there runs; the test fails once 10000 ms
        // pass with the count still 0.
        long end = System.currentTimeMillis() + 10000;
        while (framesOf(view) == 0) {
            assertTrue("no frames in the view", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void joinSeesTheOtherMemberComeAndGo() {
        VloudPeer bob = new VloudPeer(rtc.context, "r1", "bob");
        rtc.join("r1", "alice");
        rtc.events.await("onRemoteUserEnterRoom bob");
        bob.events.await("joined alice");

        bob.client.leaveRoom();
        rtc.events.await("onRemoteUserLeaveRoom bob 0");
        rtc.engine.leaveRoom();
        rtc.events.await("onExitRoom 0");
    }

    @Test
    public void previewShowsTheCameraAndPublishingReachesTheOtherMember() {
        VloudPeer bob = new VloudPeer(rtc.context, "r2", "bob");
        rtc.join("r2", "alice");
        VideoView local = new VideoView(rtc.context);
        rtc.engine.startLocalPreview(true, local);
        rtc.engine.startRecording();
        bob.events.await("published alice");
        awaitFrames(local);
        bob.events.await("first frame 640x360");

        // bob's media event carries two flags, and this sequence shows the first follows audio and
        // the second video: video off gives true false, then audio off gives false false, then
        // video on gives false true.
        rtc.engine.setLocalVideoEnabled(false);
        bob.events.await("media true false");
        rtc.engine.setLocalAudioEnabled(false);
        bob.events.await("media false false");
        rtc.engine.setLocalVideoEnabled(true);
        bob.events.await("media false true");
    }

    @Test
    public void theCameraTurnedOnAfterTheMicrophoneIsSent() {
        VloudPeer bob = new VloudPeer(rtc.context, "r9", "bob");
        rtc.join("r9", "alice");
        rtc.engine.startRecording();
        bob.events.await("published alice");
        rtc.engine.startLocalPreview(true, new VideoView(rtc.context));
        bob.events.await("media true true");
        bob.events.await("first frame 640x360");
    }

    @Test
    public void aLocalPreviewViewIsAddedAndRemovedAlone() {
        rtc.join("r10", "alice");
        VideoView first = new VideoView(rtc.context);
        VideoView second = new VideoView(rtc.context);
        // One camera feeds two local views, one from startLocalPreview and one from
        // addLocalPreview, and both must render before either is removed.
        rtc.engine.startLocalPreview(true, first);
        rtc.engine.addLocalPreview(second);
        awaitFrames(first);
        awaitFrames(second);

        SurfaceViewRenderer removed = (SurfaceViewRenderer) ((ViewGroup) second.getAttachedView()).getChildAt(0);
        rtc.engine.removeLocalPreview(second);
        rtc.settle();
        int frames = framesOf(removed);
        int firstFrames = framesOf(first);
        // Over 300 ms the removed renderer's count must stay fixed while the first view's keeps
        // rising, so removal stops only the view it names.
        sleep(300);
        assertEquals(frames, framesOf(removed));
        assertTrue(framesOf(first) > firstFrames);
    }

    @Test
    public void audienceThenAnchorSendsTheCameraAndMicrophoneAgain() {
        VloudPeer bob = new VloudPeer(rtc.context, "r11", "bob");
        rtc.join("r11", "alice");
        rtc.engine.startLocalPreview(true, new VideoView(rtc.context));
        rtc.engine.startRecording();
        bob.events.await("first frame 640x360");
        // Settling between the two role changes makes the switch back start from the audience
        // state; bob must then see alice publish again with both flags true and a fresh 640x360
        // frame.
        rtc.engine.setRole(BRTCDefine.BRTCRole.BRTCRoleAudience);
        rtc.settle();
        rtc.engine.setRole(BRTCDefine.BRTCRole.BRTCRoleAnchor);
        bob.events.await("published alice");
        bob.events.await("published alice");
        bob.events.await("media true true");
        bob.events.await("first frame 640x360");
    }

    @Test
    public void aPublishedRemoteStreamIsSubscribedAndRendered() throws Exception {
        VloudPeer bob = new VloudPeer(rtc.context, "r3", "bob");
        bob.publish(rtc.context, "r3", "bob");
        rtc.join("r3", "alice");
        // bob published before alice joined; the remote view is started only once his video is
        // reported available, so there is a stream to show.
        rtc.events.await("onUserVideoAvailable bob true");
        VideoView remote = new VideoView(rtc.context);
        rtc.engine.startRemoteView("bob", BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig, remote);
        awaitFrames(remote);
        // the first frame is reported from the main thread
        assertEquals("onFirstVideoFrame bob 640x360", VloudPeer.awaitOnMain(rtc.events, "onFirstVideoFrame"));

        // Switching bob to the small stream answers 0. The mute is then checked like the preview
        // removal: settling plus 100 ms lets frames already under way land, and after that the
        // count must not move over 300 ms.
        assertEquals(0, rtc.engine.setRemoteVideoStreamType("bob", BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSmall));
        rtc.engine.muteRemoteVideo("bob", true);
        rtc.settle();
        sleep(100);
        int frames = framesOf(remote);
        sleep(300);
        assertEquals(frames, framesOf(remote));
    }

    @Test
    public void cameraControlsAndOrientationTurnTheEncodedVideo() {
        SensorManager sensors = (SensorManager) rtc.context.getSystemService(Context.SENSOR_SERVICE);
        VloudPeer bob = new VloudPeer(rtc.context, "r4", "bob");
        rtc.join("r4", "alice");
        rtc.engine.startLocalPreview(true, new VideoView(rtc.context));
        bob.events.await("first frame 640x360");

        brtc.DeviceControl device = rtc.engine.getTrackManager();
        // The camera starts at the front, where the torch is refused. After switchCamera(false) it
        // is at the back, where the torch is accepted, the zoom limit is exactly 4.0 and both
        // focus calls answer 0.
        assertTrue(device.isFrontCamera());
        assertFalse(device.enableCameraTorch(true));
        assertEquals(0, device.switchCamera(false));
        assertFalse(device.isFrontCamera());
        assertTrue(device.enableCameraTorch(true));
        assertEquals(4.0f, device.getCameraZoomMaxRatio(), 0);
        assertEquals(0, device.enableCameraAutoFocus(false));
        assertEquals(0, device.setCameraFocusPosition(10, 20));

        // the phone turned a quarter to the left: the encoder turns the video by 270 degrees
        rtc.engine.setGSensorMode(BRTCDefine.BRTCGSensorMode.BRTC_GSENSOR_MODE_UIAUTOLAYOUT);
        rtc.settle();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {-9.8f, 0, 0}).build());
        // bob's last frame is polled every 20 ms for up to 15000 ms until it carries rotation 270.
        long end = System.currentTimeMillis() + 15000;
        while (bob.lastFrame.getRotation() != 270) {
            assertTrue("the video was not turned", System.currentTimeMillis() < end);
            sleep(20);
        }
        // A 270 degree turn swaps the sides of a 640x360 frame, so its rotated width is 360.
        assertEquals(360, bob.lastFrame.getRotatedWidth());
    }

    @Test
    public void beautyTurnsTheCameraFramesIntoFilteredTextures() {
        VloudPeer bob = new VloudPeer(rtc.context, "r5", "bob");
        rtc.join("r5", "alice");
        rtc.engine.startLocalPreview(true, new VideoView(rtc.context));
        bob.events.await("first frame 640x360");
        assertEquals(VideoFrame.TextureBuffer.Type.OES, ((VideoFrame.TextureBuffer) bob.lastFrame.getBuffer()).getType());

        brtc.BeautyControl beauty = rtc.engine.getVideoManager();
        beauty.setBeautyLevel(0.8f);
        beauty.setWhitenessLevel(0.4f);
        // Setting the levels turns on the shared helper's beauty; within 15000 ms the frames bob
        // receives must change from the camera's OES textures to RGB ones.
        assertTrue(VloudClient.getSharedHelper().isBeautyEnabled());
        long end = System.currentTimeMillis() + 15000;
        while (((VideoFrame.TextureBuffer) bob.lastFrame.getBuffer()).getType() != VideoFrame.TextureBuffer.Type.RGB) {
            assertTrue("no filtered frame", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    @Test
    public void customAndSeiMessagesReachTheOtherMember() {
        VloudPeer bob = new VloudPeer(rtc.context, "r6", "bob");
        rtc.join("r6", "alice");
        rtc.engine.startLocalPreview(true, new VideoView(rtc.context));
        bob.events.await("first frame");
        assertTrue(rtc.engine.sendCustomCmdMsg(7, "hello".getBytes(), true, true));
        bob.events.await("custom alice");
        assertTrue(rtc.engine.sendSEIMessage("caption".getBytes(), 1));
        bob.events.await("sei caption");

        // SEI in the other direction needs a stream from bob, so he publishes only now, and alice
        // waits for his video before he sends.
        VloudStream bobs = bob.publish(rtc.context, "r6", "bob");
        rtc.events.await("onUserVideoAvailable bob true");
        bobs.sendSeiMessage("from bob".getBytes(), 1);
        rtc.events.await("onRecvSEIMsg bob from bob");
    }

    @Test
    public void dumpsWriteTheLocalAudioAndARemoteUsersVideo() throws Exception {
        VloudPeer bob = new VloudPeer(rtc.context, "r7", "bob");
        bob.publish(rtc.context, "r7", "bob");
        rtc.join("r7", "alice");
        rtc.events.await("onUserVideoAvailable bob true");
        rtc.engine.startRemoteView("bob", BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig, new VideoView(rtc.context));
        rtc.engine.startRecording();
        rtc.engine.callExperimentalAPI("startDumpLocalAudioData");
        rtc.engine.callExperimentalAPI("startDumpRemoteUserVideoData bob");
        File dir = rtc.context.getExternalFilesDir(null);
        long end = System.currentTimeMillis() + 10000;
        File[] audio;
        File[] yuv;
        // Each pass checks the deadline, naming the directory's files on failure, then sleeps 50
        // ms and lists both dumps again, until each kind has a match.
        do {
            assertTrue("no dumps in " + java.util.Arrays.toString(dir.list()), System.currentTimeMillis() < end);
            sleep(50);
            audio = dir.listFiles((d, name) -> name.startsWith("BRTC_recorded_audio_16bits_48000Hz_mono_") && new File(d, name).length() > 0);
            // One 640x360 I420 frame is 230400 luma bytes plus two 57600-byte chroma planes,
            // 345600 in all, so a file this long holds at least one whole frame.
            yuv = dir.listFiles((d, name) -> name.endsWith("_640x360.yuv") && new File(d, name).length() >= 640 * 360 * 3 / 2);
        } while (audio.length == 0 || yuv.length == 0);
        rtc.engine.callExperimentalAPI("stopDumpLocalAudioData");
    }

    @Test
    public void audioRouteAndTheProximitySensorSwitchTheSpeaker() {
        SensorManager sensors = (SensorManager) rtc.context.getSystemService(Context.SENSOR_SERVICE);
        AudioManager audio = (AudioManager) rtc.context.getSystemService(Context.AUDIO_SERVICE);
        rtc.join("r8", "alice");
        rtc.engine.setAudioRoute(1);
        rtc.settle();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        rtc.engine.setAudioRoute(0);
        rtc.settle();
        assertTrue(audio.isSpeakerphoneOn());

        // a face near the phone switches to the earpiece, away again to the speaker
        Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // A reading of 0 is the nearest. The speaker is checked straight after the event with no
        // settle, so the switch must happen while the listeners are being called.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[] {0}).build());
        assertFalse(audio.isSpeakerphoneOn());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[] {proximity.getMaximumRange()}).build());
        assertTrue(audio.isSpeakerphoneOn());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
