/*
 * Runs scripted sessions of the RTC engine facade through RtcHarness, which supplies a context,
 * the engine, a local token and report server, and event logs read with await. The default path
 * puts alice and a second member, bob, in the same room on TRTCCloud. It checks through each
 * side's log that video, audio volume, screen sharing, SEI and custom messages, snapshots, device
 * control, beauty settings, a role switch and leaving reach the other side. It ends with a forged
 * signature and polls the server for the resulting report. With the argument "vloud" a similar
 * session runs on the WebRTC-based engine instead. Both paths close the harness in finally.
 */
package com.dranevia.host.example;

import android.view.View;

import brtc.BRTCDefine;
import brtc.DeviceControl;
import brtc.RtcHarness;
import brtc.adapter.VideoView;

import com.dranevia.host.StartRun;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.util.List;

import android.Manifest;
import android.view.ViewGroup;

import com.baijiayun.SurfaceViewRenderer;
import com.baijiayun.TextureBufferImpl;
import com.baijiayun.VideoFrame;

import org.robolectric.RuntimeEnvironment;

import rtc.client.VloudPeer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The RTC facade (BRTCEngineImpl), which nothing in the app creates yet, driven as an app would
 * against the token and report server stand-in and the TRTC stand-in, with a second member "bob"
 * in the room: join, video, audio, screen sharing and messages, devices and beauty, role switch and
 * leave, then a join with a bad signature and its error report.
 */
public class RtcExample implements StartRun.Example {

    @Override
    public void run(List<String> args) throws Exception {
        // Any argument equal to "vloud" switches paths, and the harness below is then never
        // created.
        if (args.contains("vloud")) {
            runVloud();
            return;
        }
        RtcHarness rtc = new RtcHarness().start();
        try {
            System.out.println("token and report server: " + rtc.url);
            // bob is set up in room "demo" before alice joins the same room. Each member has its
            // own event log, so waits on rtc.events and on bob.events are independent.
            RtcHarness.Member bob = rtc.member("demo", "bob");
            rtc.join("demo", "alice");
            // sharedInstance is used to read back the room alice entered and, further down, the
            // beauty values set through the facade.
            TRTCCloud cloud = TRTCCloud.sharedInstance(rtc.context);
            System.out.println("alice: entered TRTC room " + cloud.getRoom() + "; " + rtc.events.await("onRemoteUserEnterRoom"));
            System.out.println("bob: " + bob.events.await("onRemoteUserEnterRoom"));

            // 1280 by 720 encoder settings, reused below as the screen-capture parameters.
            BRTCDefine.BRTCVideoEncParam encoder = new BRTCDefine.BRTCVideoEncParam();
            encoder.width = 1280;
            encoder.height = 720;
            rtc.engine.setVideoEncoderParam(encoder);
            rtc.engine.startLocalPreview(true, new VideoView(rtc.context));
            rtc.engine.setLocalVideoEnabled(true);
            // The waits follow the expected order of events. bob's remote view is started only
            // after alice's video is reported available, and his first frame is awaited after
            // that.
            System.out.println("bob: " + bob.events.await("onUserVideoAvailable alice"));
            bob.cloud.startRemoteView("alice", 0, new TXCloudVideoView(rtc.context));
            System.out.println("bob: " + bob.events.await("onFirstVideoFrame"));

            // The volume event awaited below must carry alice's capture volume 70 and the remote
            // volume 40 that alice set for bob. bob starts his own audio first, so there is a
            // remote stream to report on.
            rtc.engine.setAudioQuality(BRTCDefine.BRTCAudioQuality.BRTCAudioQualitySpeech);
            rtc.engine.startRecording();
            rtc.engine.setAudioCaptureVolume(70);
            bob.cloud.startLocalAudio(2);
            rtc.engine.muteRemoteAudio("bob", false);
            rtc.engine.setRemoteAudioVolume("bob", 40);
            rtc.engine.enableAudioVolumeEvaluation(200);
            System.out.println("alice: " + rtc.events.await("onUserVoiceVolume alice=70 bob=40"));

            BRTCDefine.BRTCViewHolder holder = new BRTCDefine.BRTCViewHolder();
            holder.view = new View(rtc.context);
            rtc.engine.startScreenCapture(encoder, holder);
            System.out.println("alice: " + rtc.events.await("onScreenCaptureStarted") + "; bob: "
                    + bob.events.await("onUserSubStreamAvailable alice"));
            // Each send prints the facade's return value next to what bob received. bob's reply at
            // 211 then checks the opposite direction.
            System.out.println("sendSEIMessage: " + rtc.engine.sendSEIMessage("slide=2".getBytes(), 1)
                    + "; bob: " + bob.events.await("onRecvSEIMsg"));
            System.out.println("sendCustomCmdMsg: " + rtc.engine.sendCustomCmdMsg(1, "raise hand".getBytes(), true, true)
                    + "; bob: " + bob.events.await("onRecvCustomCmdMsg"));
            bob.cloud.sendCustomCmdMsg(2, "ok".getBytes(), true, true);
            System.out.println("alice: " + rtc.events.await("onRecvCustomCmdMsg"));
            // The snapshot asks for the sub stream, so it is taken while screen sharing still
            // runs. Its callback adds a line to alice's log, and the next line waits for that
            // line.
            rtc.engine.snapShotVideo("alice", BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSub,
                    (user, bitmap) -> rtc.events.add("snapshot of " + user + ": " + RtcHarness.size(bitmap)));
            System.out.println("alice: " + rtc.events.await("snapshot"));
            rtc.engine.stopScreenCapture();
            System.out.println("alice: " + rtc.events.await("onScreenCaptureStoped"));

            // Each camera call's return value is printed as it is. The maximum zoom ratio is
            // printed beside the ratio of 2 that was requested.
            DeviceControl device = rtc.engine.getTrackManager();
            System.out.println("switchCamera(back): " + device.switchCamera(false) + ", torch on: "
                    + device.enableCameraTorch(true) + ", zoom 2: " + device.setCameraZoomRatio(2f)
                    + " (max " + device.getCameraZoomMaxRatio() + ")");
            rtc.engine.getVideoManager().setBeautyLevel(0.7f);
            rtc.engine.getVideoManager().setWhitenessLevel(0.4f);
            System.out.println("TRTC beauty level " + cloud.getBeautyManager().getBeautyLevel()
                    + ", whiteness " + cloud.getBeautyManager().getWhitenessLevel());

            // After alice switches to audience, she receives onSwitchRole, while bob sees her as
            // having left the room.
            rtc.engine.setRole(BRTCDefine.BRTCRole.BRTCRoleAudience);
            System.out.println("alice: " + rtc.events.await("onSwitchRole") + "; bob: " + bob.events.await("onRemoteUserLeaveRoom"));
            rtc.engine.leaveRoom();
            System.out.println("alice: " + rtc.events.await("onExitRoom"));

            // Fresh params for room "other" with a replaced userSign. The join is expected to fail
            // with onError and to send a report to the server.
            BRTCDefine.BRTCParams forged = rtc.params("other", "alice");
            forged.userSign = "forged";
            rtc.engine.joinRoom(forged);
            System.out.println("alice, bad signature: " + rtc.events.await("onError"));
            // The report reaches the server apart from onError, so the server is polled every 100
            // ms for up to 10 s. If nothing arrives, an empty list is printed instead of the run
            // failing.
            long end = System.currentTimeMillis() + 10000;
            while (rtc.server.getReports().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            System.out.println("report server got: " + rtc.server.getReports());
        } finally {
            rtc.close();
        }
    }

    /**
     * With "vloud", the token server's m is 0 and the facade runs on the WebRTC-based engine
     * (rtc.client.VloudRtcEngine) over the native library stand-in, with "bob" on his own client.
     */
    private void runVloud() throws Exception {
        RtcHarness rtc = new RtcHarness().start();
        try {
            // Camera and microphone are granted on the application's shadow before any join or
            // capture call below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO);
            // Mode 0 is set before rtc.join, so the token answer alice receives at her join
            // already carries it.
            rtc.server.setEngineMode(0);
            // bob runs as a separate VloudPeer client with its own log, whose event names (joined,
            // published, media, custom, sei, left) differ from the facade's.
            VloudPeer bob = new VloudPeer(rtc.context, "demo", "bob");
            rtc.join("demo", "alice");
            System.out.println("alice: entered; " + rtc.events.await("onRemoteUserEnterRoom") + "; bob: "
                    + bob.events.await("joined"));

            VideoView local = new VideoView(rtc.context);
            rtc.engine.startLocalPreview(true, local);
            rtc.engine.startRecording();
            System.out.println("bob: " + bob.events.await("published") + ", " + bob.events.await("first frame"));
            // Toggling alice's local video is observed in bob's media events: the two flags read
            // "true false" with video off and "true true" once it is on again.
            rtc.engine.setLocalVideoEnabled(false);
            System.out.println("alice's video off, bob: " + bob.events.await("media true false"));
            rtc.engine.setLocalVideoEnabled(true);
            System.out.println("alice's video on, bob: " + bob.events.await("media true true"));

            // bob publishes only now, so alice's onUserVideoAvailable for bob comes after the
            // checks on her own stream.
            bob.publish(rtc.context, "demo", "bob");
            System.out.println("alice: " + rtc.events.await("onUserVideoAvailable bob"));
            VideoView remote = new VideoView(rtc.context);
            rtc.engine.startRemoteView("bob", BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig, remote);
            // Each VideoView's attached view is a ViewGroup whose first child is the
            // SurfaceViewRenderer; its render state is printed as JSON. The first-frame wait here
            // goes through VloudPeer.awaitOnMain rather than rtc.events.await.
            System.out.println("alice: " + VloudPeer.awaitOnMain(rtc.events, "onFirstVideoFrame") + "; local view "
                    + ((SurfaceViewRenderer) ((ViewGroup) local.getAttachedView()).getChildAt(0)).getRenderState().toJson()
                    + ", bob's view " + ((SurfaceViewRenderer) ((ViewGroup) remote.getAttachedView()).getChildAt(0)).getRenderState().toJson());

            System.out.println("sendCustomCmdMsg: " + rtc.engine.sendCustomCmdMsg(1, "raise hand".getBytes(), true, true)
                    + "; bob: " + bob.events.await("custom"));
            System.out.println("sendSEIMessage: " + rtc.engine.sendSEIMessage("slide=2".getBytes(), 1)
                    + "; bob: " + bob.events.await("sei"));

            DeviceControl device = rtc.engine.getTrackManager();
            System.out.println("switchCamera(back): " + device.switchCamera(false) + ", front: " + device.isFrontCamera()
                    + ", torch on: " + device.enableCameraTorch(true) + ", max zoom " + device.getCameraZoomMaxRatio());
            rtc.engine.getVideoManager().setBeautyLevel(0.7f);
            // bob's last frame is polled every 20 ms for up to 10 s until it is an RGB texture
            // buffer. If the wait ends on another buffer class, the cast in the following print
            // throws.
            long end = System.currentTimeMillis() + 10000;
            while (!(bob.lastFrame.getBuffer() instanceof TextureBufferImpl
                    && ((TextureBufferImpl) bob.lastFrame.getBuffer()).getType() == VideoFrame.TextureBuffer.Type.RGB)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            System.out.println("beauty 0.7: bob gets " + ((TextureBufferImpl) bob.lastFrame.getBuffer()).getType() + " texture frames");

            // Leaving is confirmed from both sides: onExitRoom for alice and "left" from bob's
            // client.
            rtc.engine.leaveRoom();
            System.out.println("alice: " + rtc.events.await("onExitRoom") + "; bob: " + bob.events.await("left"));
        } finally {
            rtc.close();
        }
    }
}
