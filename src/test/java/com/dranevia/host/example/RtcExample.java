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

/**
 * The RTC facade (BRTCEngineImpl), which nothing in the app creates yet, driven as an app would
 * against the token and report server stand-in and the TRTC stand-in, with a second member "bob"
 * in the room: join, video, audio, screen sharing and messages, devices and beauty, role switch and
 * leave, then a join with a bad signature and its error report.
 */
public class RtcExample implements StartRun.Example {

    @Override
    public void run(List<String> args) throws Exception {
        RtcHarness rtc = new RtcHarness().start();
        try {
            System.out.println("token and report server: " + rtc.url);
            RtcHarness.Member bob = rtc.member("demo", "bob");
            rtc.join("demo", "alice");
            TRTCCloud cloud = TRTCCloud.sharedInstance(rtc.context);
            System.out.println("alice: entered TRTC room " + cloud.getRoom() + "; " + rtc.events.await("onRemoteUserEnterRoom"));
            System.out.println("bob: " + bob.events.await("onRemoteUserEnterRoom"));

            BRTCDefine.BRTCVideoEncParam encoder = new BRTCDefine.BRTCVideoEncParam();
            encoder.width = 1280;
            encoder.height = 720;
            rtc.engine.setVideoEncoderParam(encoder);
            rtc.engine.startLocalPreview(true, new VideoView(rtc.context));
            rtc.engine.setLocalVideoEnabled(true);
            System.out.println("bob: " + bob.events.await("onUserVideoAvailable alice"));
            bob.cloud.startRemoteView("alice", 0, new TXCloudVideoView(rtc.context));
            System.out.println("bob: " + bob.events.await("onFirstVideoFrame"));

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
            System.out.println("sendSEIMessage: " + rtc.engine.sendSEIMessage("slide=2".getBytes(), 1)
                    + "; bob: " + bob.events.await("onRecvSEIMsg"));
            System.out.println("sendCustomCmdMsg: " + rtc.engine.sendCustomCmdMsg(1, "raise hand".getBytes(), true, true)
                    + "; bob: " + bob.events.await("onRecvCustomCmdMsg"));
            bob.cloud.sendCustomCmdMsg(2, "ok".getBytes(), true, true);
            System.out.println("alice: " + rtc.events.await("onRecvCustomCmdMsg"));
            rtc.engine.snapShotVideo("alice", BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSub,
                    (user, bitmap) -> rtc.events.add("snapshot of " + user + ": " + RtcHarness.size(bitmap)));
            System.out.println("alice: " + rtc.events.await("snapshot"));
            rtc.engine.stopScreenCapture();
            System.out.println("alice: " + rtc.events.await("onScreenCaptureStoped"));

            DeviceControl device = rtc.engine.getTrackManager();
            System.out.println("switchCamera(back): " + device.switchCamera(false) + ", torch on: "
                    + device.enableCameraTorch(true) + ", zoom 2: " + device.setCameraZoomRatio(2f)
                    + " (max " + device.getCameraZoomMaxRatio() + ")");
            rtc.engine.getVideoManager().setBeautyLevel(0.7f);
            rtc.engine.getVideoManager().setWhitenessLevel(0.4f);
            System.out.println("TRTC beauty level " + cloud.getBeautyManager().getBeautyLevel()
                    + ", whiteness " + cloud.getBeautyManager().getWhitenessLevel());

            rtc.engine.setRole(BRTCDefine.BRTCRole.BRTCRoleAudience);
            System.out.println("alice: " + rtc.events.await("onSwitchRole") + "; bob: " + bob.events.await("onRemoteUserLeaveRoom"));
            rtc.engine.leaveRoom();
            System.out.println("alice: " + rtc.events.await("onExitRoom"));

            BRTCDefine.BRTCParams forged = rtc.params("other", "alice");
            forged.userSign = "forged";
            rtc.engine.joinRoom(forged);
            System.out.println("alice, bad signature: " + rtc.events.await("onError"));
            long end = System.currentTimeMillis() + 10000;
            while (rtc.server.getReports().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            System.out.println("report server got: " + rtc.server.getReports());
        } finally {
            rtc.close();
        }
    }
}
