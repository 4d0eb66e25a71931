/*
 * Declares every operation an engine adapter must provide: joining, switching and leaving rooms,
 * local capture and preview, screen capture, remote views and audio, encoder and render settings,
 * custom messages and listeners. Stream types appear in some methods as plain ints and in others
 * as BRTCVideoStreamType. AbstractRtcEngine implements destroy and leaves the rest to its
 * subclasses.
 */
package brtc.adapter;

import android.graphics.Bitmap;

import media.AudioConfig;
import media.FloatingViewHolder;
import media.VideoConfig;

import brtc.BRTCDefine;
import brtc.BRTCListener;
import brtc.RenderView;

public interface RtcEngine {

    void switchRoom(String roomId);

    void setVideoEncoderRotation(BRTCDefine.BRTCVideoRotation rotation);

    void muteRemoteVideo(String userId, boolean mute);

    void connectOtherRoom(String param);

    void switchRole(BRTCDefine.BRTCRole role);

    void setParameters(String params);

    void switchCamera();

    int enableEncSmallVideoStream(boolean enable, VideoConfig config);

    void setAudioPlayoutVolume(int volume);
    /**
     * Takes plain BRTCParams, of which RoomConfig is a subclass.
     */
    void enterRoom(BRTCDefine.BRTCParams config);
    void setLocalViewMirror(RtcConstants.ScreenOrientation screenOrientation);

    /**
     * Takes the stream type as an enum, unlike the int streamType used by the view methods below.
     */
    void setRemoteRenderParams(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCDefine.BRTCVideoMirrorType mirrorType);
    void setVideoEncoderParam(VideoConfig config);
    void startRemoteView(String userId, int streamType, RenderView remoteView);

    void stopLocalAudio();
    void enableAudioVolumeEvaluation(int interval);
    void setAudioCaptureVolume(int volume);
    void muteRemoteVideoStream(String userId, int streamType, boolean mute);

    void setLogLevel(BRTCDefine.BRTCLogLevel logLevel);
    void setWatermark(Bitmap bitmap, int streamType, float x, float y, float width);
    void setSubStreamEncoderParam(VideoConfig config);
    void startLocalPreview(boolean frontCamera, RenderView view);
    /**
     * Returns a boolean result to the caller, as sendSEIMsg does.
     */
    boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered);
    void muteLocalAudio(boolean mute);
    void unbindRemoteView(String userId, int streamType, RenderView view);
    void setLocalView(RenderView view);
    void muteLocalVideo(boolean mute);
    int setRemoteVideoStreamType(String userId, int streamType);
    void updateRemoteView(String userId, int streamType, RenderView view);
    void setAudioRoute(BRTCDefine.BRTCAudioMode mode);
    void setSystemVolumeType(BRTCDefine.BRTCSystemVolumeType volumeType);
    void setVideoMuteImage(Bitmap image, int fps);
    void setRemoteViewRotation(String userId, int rotation);
    /**
     * In AbstractRtcEngine this stops the device sampler and network monitor and quits the shared
     * work thread.
     */
    void destroy();


    /**
     * Torch and zoom calls report through their boolean results or the support queries that
     * follow.
     */
    boolean enableTorch(boolean isOn);
    boolean isCameraTorchSupported();
    boolean isCameraZoomSupported();
    void setVideoEncoderMirror(boolean mirror);
    boolean sendSEIMsg(byte[] data, int repeatCount);
    void setAudioConfig(AudioConfig config);


    void setZoom(int zoom);
    void stopLocalPreview();
    void stopRemoteView(String userId, int streamType);
    void leaveRoom();

    void startScreenCapture(VideoConfig config, FloatingViewHolder holder);

    void startLocalAudio(BRTCDefine.BRTCAudioQuality quality);
    void stopScreenCapture();


    void muteAllRemoteAudio(boolean mute);
    void muteRemoteAudio(String userId, boolean mute);
    void setRemoteAudioVolume(String userId, int volume);
    void pauseScreenCapture();
    void resumeScreenCapture();
    void setLocalViewFillMode(BRTCDefine.BRTCVideoFillMode fillMode);
    void setGSensorMode(BRTCDefine.BRTCGSensorMode mode);
    void setRemoteViewFillMode(String userId, BRTCDefine.BRTCVideoFillMode fillMode);
    void setNetworkQosParam(BRTCDefine.BRTCControlParams params);
    void muteAllRemoteVideoStreams(boolean mute);

    /**
     * The result arrives through the listener rather than a return value.
     */
    void snapshotVideo(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCListener.SnapshotListener listener);
    void setListener(BRTCListener listener);
    int setLocalVideoRenderListener(int pixelFormat, int bufferType, BRTCListener.GLContextListener listener);

    void setVideoProcessListener(BRTCListener.GLContextListener listener);
    void setRemoteVideoRenderListener(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCListener.GLContextListener listener);
    void bindRemoteView(String userId, int streamType, RenderView renderView);
    void updateLocalView(RenderView view);
    void startRemoteSubStreamView(String userId, int streamType, RenderView view);
    void updateRemoteSubStreamView(String userId, int streamType, RenderView view);
    int getAudioCaptureVolume();
    int getAudioPlayoutVolume();
    void setLocalViewRotation(int rotation);
    void setLocalRenderParams(BRTCDefine.BRTCRenderParams params);
}
