/*
 * Declares the operations on one media stream in a room: identity getters, video and audio track
 * control, logos and snapshots, sinks, the publish, subscribe and preview lifecycle, bridging and
 * observers. The static create factory is the only code here that builds an instance, always as
 * VloudStreamImp from a config, a room id and a user id. Two enums fix the rotation and mirror
 * choices, and SnapshotCallback receives the captured bitmap.
 */
package org.jaltavia.webrtc.sdk;

import android.graphics.Bitmap;

import com.baijiayun.VideoCapturer;
import com.baijiayun.VideoSink;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;

import app.video.FrameListener;

import org.jaltavia.webrtc.sdk.audio.AudioSink;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;

/**
 * A VloudStream represents a VloudStream instance within a given VloudClient.
 */
public abstract class VloudStream {

    /**
     * No native-library check happens here, unlike VloudDataChannel.create, and since it uses new
     * this method never returns null.
     */
    public static VloudStream create(VloudStreamConfig config, String roomId, String userId) {
        return new VloudStreamImp(config, roomId, userId);
    }

    /**
     * VloudClientImp.addStream and removeStream pass this value instead of the stream object.
     */
    public abstract long getNativeHandle();

    public abstract String getUserId();

    public abstract String getRoomId();

    public abstract String getStreamId();

    public abstract boolean isScreenShare();

    public abstract boolean isAudioEnable();

    public abstract boolean isVideoEnable();

    /**
     * 是否是本地流
     * @return true: 本地流 false: 远端流
     */
    public abstract boolean isLocal();

    public abstract Map<String, String> getRelationalMap();

    // VideoTrack
    public abstract boolean hasVideo();

    public abstract void setVideoCapturer(VideoCapturer videoCapturer, int orientation);

    public abstract void addImageLogo(@NonNull String logoFilePath, @NonNull Bitmap logoBuffer, int xOffset, int yOffset, double alpha);

    public abstract void addImageLogoScaled(@NonNull String logoFilePath, @NonNull Bitmap logoBuffer, int xOffset, int yOffset, int width, int height, double alpha);

    /**
     * The only method here declared to throw a checked IOException, so callers must catch or
     * declare it.
     */
    public abstract void addTextLogo(@NonNull String text, String tag, String fontPath,
                                     int xOffset, int yOffset, int width, int height, double alpha) throws IOException;

    public abstract void removeLogo(String logoFileIndex);

    /**
     * The result arrives through the callback rather than as a return value.
     */
    public abstract void takeSnapshot(VloudStream.SnapshotCallback callback);

    public abstract void addVideoSink(VideoSink localSink);

    public abstract void removeVideoSink(VideoSink localSink);

    // AudioTrack
    public abstract boolean hasAudio();

    public abstract void setVolume(double volume);

    public abstract int getRecordVolume();

    public abstract void setRecordVolume(int volume);

    public abstract void addAudioSink(AudioSink audioSink);

    public abstract void removeAudioSink(AudioSink audioSink);

    public abstract void startLocalAudio(int interval);

    public abstract void startAudioLevel(int interval);

    public abstract void stopAudioLevel();

    public abstract void startStatusReporting();

    public abstract void stopStatusReporting();

    public abstract void enableVideo(boolean videoState);

    public abstract void enableAudio(boolean audioState);

    public abstract void enableVideoTrack(boolean videoState);

    public abstract void enableAudioTrack(boolean audioState);

    public abstract void replaceAudioTrack(boolean useEmptyAudio);

    public abstract void toggleVideoStream(int level);

    public abstract void setVideoEncoderRotation(Rotation rotationDegree);

    /**
     * 本地视频编码镜像
     * @param mirrorState 镜像状态
     */
    public abstract void setVideoEncoderMirror(Mirror mirrorState);

    public abstract void setMuteImage(Bitmap muteImage, int quality);

    public abstract void startBridge(String receivedIpInfo, int micId);

    public abstract void startBridgeWithType(String receivedIpInfo, int micId, int useEmptyAudio);

    public abstract void stopBridge();

    public abstract String getBridgeUrl();

    public abstract void setConfig(VloudStreamConfig config);

    public abstract VloudStreamConfig getConfig();

    public abstract void subscribe();

    public abstract void unsubscribe();

    public abstract void publish();

    /**
     * Two overloads exist: the flag says whether the preview stops too; without it, it does.
     */
    public abstract void stopPublish(boolean isStopPreview);

    public abstract void stopPublish();

    public abstract void releaseRef();

    public abstract void release();

    public abstract void setListener(FrameListener listener);

    /**
     * Takes the byte array and a separate length, so the two values can differ.
     */
    public abstract boolean sendSeiMessage(byte[] message, int length);

    public abstract void addObserver(VloudStreamObserver observer);

    public abstract void clearObserver();

    public abstract void ensureObserverRegistered();

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void initVideoSource(boolean audioOnly);

    public abstract void requestKeyframe();

    /**
     * Has a single abstract method, so a lambda can be passed to takeSnapshot.
     */
    public interface SnapshotCallback {
        void onSnapshot(Bitmap bitmap);
    }

    /**
     * Ordinals follow declaration order, 0 to 3 here, so reordering the constants changes
     * ordinal() for any code that relies on it.
     */
    public enum Rotation {
        KVIDEOROTATION_0,
        KVIDEOROTATION_90,
        KVIDEOROTATION_180,
        KVIDEOROTATION_270
    }

    /**
     * The same ordinal caveat applies as for Rotation: NO_MIRROR is ordinal 0 and
     * HORIZON_VERTICAL_MIRROR is ordinal 3.
     */
    public enum Mirror {
        NO_MIRROR,
        HORIZON_MIRROR,
        VERTICAL_MIRROR,
        HORIZON_VERTICAL_MIRROR
    }
}
