/*
 * Declares, with no code of its own, the calls an app makes on an RTC engine. They cover joining
 * and leaving a room and taking a role, showing local and remote video in RenderView objects,
 * screen capture, muting and volumes, custom and SEI messages, encoder and render settings, and
 * logging. Three getters give access to separate device, beauty and screen control objects. Remote
 * video calls name a stream by user id together with a BRTCVideoStreamType, so one user can have
 * more than one stream on screen.
 */
package brtc;

import android.graphics.Bitmap;

import brtc.BRTCDefine.BRTCAudioQuality;
import brtc.BRTCDefine.BRTCControlParams;
import brtc.BRTCDefine.BRTCGSensorMode;
import brtc.BRTCDefine.BRTCLogLevel;
import brtc.BRTCDefine.BRTCParams;
import brtc.BRTCDefine.BRTCRenderParams;
import brtc.BRTCDefine.BRTCRole;
import brtc.BRTCDefine.BRTCSystemVolumeType;
import brtc.BRTCDefine.BRTCVideoEncParam;
import brtc.BRTCDefine.BRTCVideoRotation;
import brtc.BRTCDefine.BRTCVideoStreamType;
import brtc.BRTCDefine.BRTCViewHolder;
import brtc.BRTCListener.GLContextListener;
import brtc.BRTCListener.SnapshotListener;

/**
 * The RTC facade an app drives: room, video, audio, screen sharing, messages, devices and logs.
 * BRTCEngineImpl.getInstance gives the one implementation.
 */
public abstract class BRTCEngine {
    public abstract void joinRoom(BRTCParams params);
    public abstract void leaveRoom();
    public abstract void setRole(BRTCRole role);
    /**
     * The flag picks the camera for the preview, and view is where it is drawn; addLocalPreview
     * takes only a view, with no camera choice.
     */
    public abstract void startLocalPreview(boolean frontCamera, RenderView view);
    public abstract void addLocalPreview(RenderView view);
    /**
     * Remote views come in start, add, update, stop and remove calls, each keyed by user id and
     * stream type; only stopRemoteView takes no view.
     */
    public abstract void updateRemoteView(String userId, BRTCVideoStreamType streamType, RenderView view);
    public abstract void startRemoteView(String userId, BRTCVideoStreamType streamType, RenderView view);
    public abstract void stopLocalPreview();
    public abstract void stopRemoteView(String userId, BRTCVideoStreamType streamType);
    public abstract void removeRemoteView(String userId, BRTCVideoStreamType streamType, RenderView view);
    public abstract void removeLocalPreview(RenderView view);
    public abstract void setVideoEncoderRotation(BRTCVideoRotation rotation);
    public abstract void setVideoEncoderMirror(boolean mirror);
    public abstract void setLogLevel(BRTCLogLevel level);
    public abstract void setConsoleEnabled(boolean enabled);
    public abstract void setLogDirPath(String path);
    public abstract void setLogObserver(TrackEventListener listener);
    public abstract void callExperimentalAPI(String jsonParams);
    public abstract String getSdkVersion();
    public abstract void enableAudioVolumeEvaluation(int intervalMs);
    public abstract void startRecording();
    public abstract void stopScreenCapture();
    /**
     * Takes an encoder setting and a view holder, while pause, resume and stop take no arguments.
     */
    public abstract void startScreenCapture(BRTCVideoEncParam video_config, BRTCViewHolder share_config);
    public abstract void resumeScreenCapture();
    public abstract void pauseScreenCapture();
    public abstract void muteRemoteVideo(String userId, boolean mute);
    /**
     * Mutes a single stream type of a user, while muteRemoteVideo takes only the user.
     */
    public abstract void muteRemoteVideoStream(String userId, BRTCVideoStreamType streamType, boolean mute);
    public abstract void muteRemoteAudio(String userId, boolean mute);
    public abstract void setSpeakerMute(boolean mute);
    public abstract void setLocalAudioEnabled(boolean enable);
    public abstract void setLocalVideoEnabled(boolean enable);
    public abstract void muteAllRemoteAudio(boolean mute);
    /**
     * getTrackManager returns the DeviceControl, getVideoManager the BeautyControl and
     * getDeviceManager the ScreenControl.
     */
    public abstract DeviceControl getTrackManager();
    public abstract BeautyControl getVideoManager();
    public abstract int getNetworkStats();
    public abstract ScreenControl getDeviceManager();
    public abstract int getRoomState();
    public abstract boolean sendSEIMessage(byte[] data, int repeatCount);
    /**
     * Along with the data, it takes a command id and flags for reliable and ordered delivery, and
     * returns a boolean like sendSEIMessage.
     */
    public abstract boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered);
    public abstract int sendCustomMessage(int pixelFormat, int bufferType, GLContextListener listener);
    public abstract void setAudioCaptureVolume(int volume);
    public abstract void setAudioPlayoutVolume(int volume);
    public abstract void setAudioRoute(int route);
    public abstract void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo);
    public abstract void setLocalRenderParams(BRTCRenderParams params);
    public abstract int setRemoteVideoStreamType(String userId, BRTCVideoStreamType streamType);
    public abstract void setRemoteAudioVolume(String userId, int volume);
    public abstract int startPushStream(boolean enablePush, BRTCVideoEncParam encParam);
    /**
     * Places the bitmap for one stream type by x, y and width only; no height is passed.
     */
    public abstract void setWatermark(Bitmap markBitMap, int streamType, float x, float y, float width);
    public abstract void setSystemVolumeType(BRTCSystemVolumeType type);
    public abstract void setGSensorMode(BRTCGSensorMode mode);
    public abstract void setNetworkQosParam(BRTCControlParams param);
    public abstract void setVideoMuteImage(Bitmap muteImage, int fps);
    public abstract void setAudioQuality(BRTCAudioQuality quality);
    public abstract void setVideoEncoderParam(BRTCVideoEncParam params);
    public abstract void addRemoteView(String userId, BRTCVideoStreamType streamType, RenderView view);
    public abstract void setAudioRenderer(BRTCListener listener);
    public abstract void setRemoteRenderParams(String userId, BRTCVideoStreamType streamType, BRTCRenderParams params);
    /**
     * The snapshot comes back through SnapshotListener, not as a return value.
     */
    public abstract void snapShotVideo(String userId, BRTCVideoStreamType streamType, SnapshotListener listener);
}
