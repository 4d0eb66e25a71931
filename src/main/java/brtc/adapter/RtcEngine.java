package brtc.adapter;

import android.graphics.Bitmap;

import annotation.Keep;

import config.AudioConfig;
import config.FloatingViewHolder;
import config.VideoConfig;

import brtc.BRTCDefine;
import brtc.BRTCListener;
import brtc.RenderView;

/**
 * Operations each SDK adapter implements. AbstractRtcEngine supplies destroy and the shared report
 * builders.
 */
public interface RtcEngine {

    void switchRoomId(String roomId);

    void setRendererListener(BRTCDefine.BRTCVideoRotation rotation);

    void muteRemoteVideo(String userId, boolean mute);

    int getState();

    void setNetworkListener(BRTCDefine.BRTCRole role);

    void setUserSig(String userSig);

    void switchCamera();

    int publishStream(boolean audio, VideoConfig config);

    void setFps(int fps);
    void enterRoom(BRTCDefine.BRTCParams config);
    void setScreenOrientation(RtcConstants.ScreenOrientation screenOrientation);

    void connectToRoom(String roomId, BRTCDefine.BRTCVideoStreamType streamType, BRTCDefine.BRTCVideoMirrorType mirrorType);
    void setEventListener(VideoConfig config);
    void startRemoteView(String playId, int streamType, RenderView remoteView);

    void stopRecordingCapture();
    void setLogLevel(int level);
    void setAudioRoute(int route);
    void setRemoteStreamType(String playId, int streamType, boolean mirror);

    void setVideoConfig(BRTCDefine.BRTCLogLevel logLevel);
    void setWatermark(Bitmap bitmap, int streamType, float x, float y, float width);
    void setVideoBitrate(int bitrate);
    void setCustomRenderer(boolean enable, RenderView remoteRenderView);
    boolean sendAudioFrame(int type, byte[] data, boolean keyFrame, boolean muted);
    void setAudioEnabled(boolean mute);
    void stopRemoteView2(String playId, int streamType, RenderView remoteView);
    void setRenderView(RenderView localRenderView);
    void setVideoEnabled(boolean mute);
    int getVolume(String playId, int streamType);
    void startRemoteStreamView(String playId, int streamType, RenderView remoteRenderView);
    void setMediaConfig(BRTCDefine.BRTCAudioMode mode);
    void setStatusListener(BRTCDefine.BRTCSystemVolumeType volumeType);
      void setPlaceholder(Bitmap portrait, int streamType);
    void setRemoteVolume(String playId, int streamType);
    /**
     * AbstractRtcEngine's version stops device sampling, network monitoring and the work thread,
     * and clears both handlers.
     */
    void destroy();


    boolean enableTorch(boolean isOn);
    boolean isCameraTorchSupported();
    boolean isCameraZoomSupported();
    void setSpeakerphone(boolean enabled);
    boolean sendMessage(byte[] bytes,int offset) ;
    void setAudioProcessor(AudioConfig config);


    void setZoom(int zoom);
    void setRoomToken(@Keep String roomToken);
    void stopRemoteView3(String playId, int streamType);
    void leaveRoom();

    void setCaptureListener(VideoConfig config, FloatingViewHolder holder);

    void startRecording();
    void stopScreenCapture();


    void muteAllRemoteAudio(boolean mute);
    void muteRemoteAudio(String playId, boolean mute);
    void setRemoteAudioVolume(String playId, int streamType);
    void pauseScreenCapture();
    void resumeScreenCapture();
    void setVideoParams(BRTCDefine.BRTCVideoFillMode ffillMode);
    void setRecordConfig(BRTCDefine.BRTCGSensorMode mode) ;
    void updateStreamConfig(String playId, BRTCDefine.BRTCVideoFillMode ffillMode);
    void setEventHandler(BRTCDefine.BRTCControlParams params);
    void setSpeakerMute(boolean mute);

    void subscribeStream(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCListener.SnapshotListener listener);
    void setAudioRenderer(BRTCListener renderer);
    int captureTranscodedFrame(int height, int height1, BRTCListener.GLContextListener listener);

    void setAudioProfile(BRTCDefine.BRTCAudioQuality quality);
    int getSessionId();
    void bindRemoteView(String userId, int streamType, RenderView renderView);
    void updateRenderView(RenderView renderView);
}
