/*
 * Declares the live SDK's public surface as abstract methods, so an app codes against this type
 * while an implementation supplies the behaviour; only getSDKVersion has a body. The methods cover
 * room entry and role with the BLiveDef types, local and remote audio and video on the brtc types,
 * screen capture, messages, logging, and mix streams played into a BLiveView. Results come back in
 * two ways: some methods return a BLiveError, an int or a boolean, while most return nothing. For
 * those, the objects set through setListener, setRtmpEngineObserver and setLogListener are where
 * events can reach the app.
 */
package com.baijiayun.blive.context;

import android.graphics.Bitmap;

import com.baijiayun.blive.listener.BLiveListener;
import com.baijiayun.blive.player.BLiveRtmpEventObserver;
import com.baijiayun.blive.player.BLiveView;

import brtc.BRTCDefine;
import brtc.BRTCListener;
import brtc.BeautyControl;
import brtc.RenderView;
import brtc.ScreenControl;
import brtc.TrackEventListener;

/**
 * The live SDK: a live room over the BRTC facade, entered in a role (only an anchor sends media
 * or watches remote views), with mix streams. BLiveImpl.Companion.sharedInstance gives the one
 * instance.
 */
public abstract class BLive {

    /**
     * Static, so the version can be read before any instance exists or any room is entered.
     */
    public static String getSDKVersion() {
        return "1.0.0";
    }

    public abstract void callExperimentalAPI(String jsonStr);

    public abstract void enableAudioVolumeEvaluation(int intervalMs);

    public abstract int enableEncSmallVideoStream(boolean enable, BRTCDefine.BRTCVideoEncParam smallVideoEncParam);

    /**
     * BLiveParams carries app id, room id, user id, signature and role in final fields with no
     * setters, so a different room or role needs a new object.
     */
    public abstract void enterRoom(BLiveDef.BLiveParams params);

    public abstract void exitRoom();

    public abstract int getAudioCaptureVolume();

    public abstract int getAudioPlayoutVolume();

    public abstract BeautyControl getBeautyManager();

    public abstract ScreenControl getDeviceManager();

    public abstract boolean isPureWebrtc();

    public abstract void muteAllRemoteAudio(boolean mute);

    public abstract void muteAllRemoteVideoStreams(boolean mute);

    /**
     * Returns a BLiveError instead of nothing, so the caller gets a code and a message, built the
     * way BLiveError.getNewError builds them, without waiting for an event.
     */
    public abstract BLiveError muteLocalAudio(boolean mute);

    public abstract BLiveError muteLocalVideo(boolean mute);

    public abstract void muteRemoteAudio(String userId, boolean mute);

    public abstract void muteRemoteVideoStream(String userId, boolean mute);

    public abstract void pauseScreenCapture();

    /**
     * One of two overloads; this one takes a URL, which BLiveContext.playMixStream takes as well.
     */
    public abstract void playMixStream(BLiveView view, String mixStreamId, String url, boolean videoOn, boolean audioOn);

    public abstract void resumeScreenCapture();

    public abstract boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered);

    public abstract boolean sendSEIMsg(byte[] data, int repeatCount);

    public abstract void setAudioCaptureVolume(int volume);

    public abstract void setAudioPlayoutVolume(int volume);

    public abstract void setAudioRoute(int route);

    public abstract void setConsoleEnabled(boolean enabled);

    public abstract void setGSensorMode(BRTCDefine.BRTCGSensorMode mode);

    public abstract void setListener(BLiveListener bLiveListener);

    public abstract void setLocalRenderParams(BRTCDefine.BRTCRenderParams renderParams);

    public abstract int setLocalVideoProcessListener(int pixelFormat, int bufferType, BRTCListener.GLContextListener listener);

    public abstract void setLogDirPath(String path);

    public abstract void setLogLevel(BRTCDefine.BRTCLogLevel level);

    public abstract void setLogListener(TrackEventListener logListener);

    public abstract void setNetworkQosParam(BRTCDefine.BRTCControlParams param);

    public abstract void setPureWebrtc(boolean pureWebrtc);

    public abstract void setRemoteAudioVolume(String userId, int volume);

    public abstract void setRemoteRenderParams(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCDefine.BRTCRenderParams renderParams);

    public abstract int setRemoteVideoStreamType(String userId, BRTCDefine.BRTCVideoStreamType streamType);

    public abstract void setRtmpEngineObserver(BLiveRtmpEventObserver observer);

    public abstract void setSystemVolumeType(BRTCDefine.BRTCSystemVolumeType volumeType);

    public abstract void setVideoEncoderMirror(boolean mirror);

    public abstract void setVideoEncoderParam(BRTCDefine.BRTCVideoEncParam encParam);

    public abstract void setVideoEncoderRotation(BRTCDefine.BRTCVideoRotation rotation);

    public abstract void setVideoMuteImage(Bitmap image, int fps);

    public abstract void setWatermark(Bitmap image, int streamType, float x, float y, float width);

    public abstract void snapShotVideo(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCListener.SnapshotListener listener);

    public abstract void startLocalAudio(BRTCDefine.BRTCAudioQuality quality);

    public abstract void startLocalPreview(boolean frontCamera, RenderView view);

    /**
     * MixStreamParams pairs a mix stream id with a MixStreamMode, whose layout number is 1 for
     * Float and 2 for Grid.
     */
    public abstract void startMixTranscode(BLiveDef.MixStreamParams mixLayoutBean);

    public abstract BLiveError startRemoteView(String userId, BRTCDefine.BRTCVideoStreamType streamType, RenderView view);

    public abstract void startScreenCapture(BRTCDefine.BRTCVideoEncParam encParams, BRTCDefine.BRTCViewHolder shareParams);

    public abstract void stopLocalAudio();

    public abstract void stopLocalPreview();

    public abstract void stopMixStream(String mixStreamId, String url);

    /**
     * Stops the server-side mix by its task id, while playMixStream and stopMixStream name the
     * played stream by its mix stream id.
     */
    public abstract void stopMixTranscode(String taskId);

    public abstract void stopRemoteView(String userId, BRTCDefine.BRTCVideoStreamType streamType);

    public abstract void stopScreenCapture();

    /**
     * BLiveRoleType.getType gives 1 for an anchor and 2 for the audience, and
     * BLiveRoomServer.switchRole sends that number to the room server.
     */
    public abstract void switchRole(BLiveDef.BLiveRoleType role);

    public abstract void updateRemoteView(String userId, RenderView view, BRTCDefine.BRTCVideoStreamType streamType);

    /**
     * The URL-less overload; given no URL, BLiveContextImpl.playMixStream asks
     * LiveRoomServer.mixUrl for the room's mix of that id.
     */
    public abstract void playMixStream(BLiveView view, String mixStreamId, boolean videoOn, boolean audioOn);

    /**
     * BLiveRtmpEngine.stop finds the playing view by stream id alone, so this form needs no URL.
     */
    public abstract void stopMixStream(String mixStreamId);
}
