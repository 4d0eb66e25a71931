/*
 * Wraps a native stream object behind the VloudStream API. Most public operations first check that
 * the native handle is still set and then forward to a native method, while the Java side keeps
 * the sinks, capture objects and timers. One constructor is called from native code and another
 * creates a local stream from a config; both cache the handle, register a single observer proxy
 * and attach two proxy video sinks, one for preview frames and one for remote frames. Caller sinks
 * are fanned out through those proxies or an identity map. release tears everything down, then
 * frees the native object and zeroes the handle, after which guarded calls throw
 * IllegalStateException.
 */
package org.jaltavia.webrtc.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;

import com.baijiayun.CalledByNative;
import com.baijiayun.ContextUtils;
import com.baijiayun.EglRenderer;
import com.baijiayun.JniCommon;
import com.baijiayun.Logging;
import com.baijiayun.SurfaceTextureHelper;
import com.baijiayun.SurfaceViewRenderer;
import com.baijiayun.VideoCapturer;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;
import com.baijiayun.VideoSource;
import com.baijiayun.utils.LogUtil;

import font.FontHelper;

import imaging.JpegEncoder;
import helper.LocalAudioSinkManager;
import helper.StreamObserverProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import model.StreamInfo;

import org.jaltavia.webrtc.sdk.audio.AudioSink;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.jaltavia.webrtc.sdk.video.VideoLogoProcessor;
import org.json.JSONArray;

import app.video.FrameListener;
import app.video.GpuBeautyProcessor;
import app.video.ProxyVideoSink;
import app.video.VideoPipeline;

/**
 * 流
 */
public class VloudStreamImp extends VloudStream {
    private static final String TAG = "VloudStream";
    /**
     * 本地流状态相关
     */
    public StreamState state = StreamState.CLOSE;
    private final String userId;
    private final String roomId;
    /**
     * Filled from nativeRelationalMap for streams built by native code, and an empty HashMap for
     * locally created streams; getRelationalMap returns this same map.
     */
    private final Map<String, String> relations;
    /**
     * Pointer to the native stream, where 0 means released. ensureNotReleased checks it,
     * releaseNative and releaseRef set it to 0, and getNativeHandle exposes it to native code.
     */
    private long nativeHandle;
    // flag if this stream is local. false means remote
    private final boolean local;
    /**
     * Keyed by identity, so two sinks that are equal by equals() are still kept apart. For local
     * streams the value is 0L because the sink goes to LocalAudioSinkManager; for remote streams
     * it is the native sink pointer that nativeRemoveAudioSink later needs.
     */
    private final IdentityHashMap<AudioSink, Long> audioSinks = new IdentityHashMap<>();
    /**
     * The one object registered with native code; addObserver and clearObserver only change its
     * target, so the native registration never has to be redone.
     */
    private final StreamObserverProxy observerProxy = new StreamObserverProxy();
    /**
     * Set by the first ensureObserverRegistered call. Its nativePointers are released one by one
     * in releaseNative and handed to native code through getObserverRefs.
     */
    private NativeObserverHold observerHold;
    /**
     * Created together with the observer registration; setVideoCapturer installs it on the video
     * source and adds the beauty processor and then the logo processor to it.
     */
    private VideoPipeline videoProcessor;
    private SurfaceTextureHelper textureHelper = null;
    private VideoCapturer capturer = null;
    private VideoSource videoSource;
    private VideoLogoProcessor logoProcessor;
    private GpuBeautyProcessor beautyProcessor;
    /**
     * JSON array text rebuilt on each timer tick by calculateRenderStats and read by native code
     * through getRenderStats; it stays null until the first tick.
     */
    private String renderStats;
    private ScheduledExecutorService statusExecutor;
    /**
     * Checked at the start of calculateRenderStats, so a tick that begins after stopStatusTimer
     * cleared it does nothing.
     */
    private boolean statusScheduled;
    // background image
    private Bitmap muteImage = null;
    /**
     * Kept within 5..10 by setMuteImage and passed along with muteImage to
     * VideoSource.setVideoMuteImage.
     */
    private int muteImageQuality = 5;
    // remote stream
    private ProxyVideoSink remoteSinks = new ProxyVideoSink(false);
    // local stream
    private ProxyVideoSink previewSinks = new ProxyVideoSink(true);
    private int previewCount = 0;
    private int remoteCount = 0;
    /**
     * Created by the first takeSnapshot call and left attached as a preview sink until unsubscribe
     * or release removes it, so later snapshots reuse it.
     */
    private VideoSink snapshotSink;
    /**
     * Raised by takeSnapshot and lowered after one frame has been delivered, so each request
     * yields a single bitmap.
     */
    private boolean snapshotPending;
    private SnapshotCallback snapshotListener;
    /**
     * Kept so that a FrameListener set before setVideoCapturer is handed to the beauty processor
     * once that processor exists.
     */
    private FrameListener listener;
    private final String streamId;

    /**
     * 每2秒计算一次渲染统计
     */
    private void startStatusTimer() {
        // Stopping first means repeated calls never stack a second periodic task. Because
        // stopStatusTimer nulls the executor, a fresh single-thread executor is always created
        // here.
        stopStatusTimer();
        if (null == statusExecutor) {
            statusExecutor = Executors.newScheduledThreadPool(1);
            statusScheduled = true;
        }
        // The first tick runs at once (delay 0) and then every 2000 ms; each tick only rebuilds
        // renderStats.
        statusExecutor.scheduleAtFixedRate(this::onStatusTick, 0, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * Shutting down the executor stops further periodic runs, and clearing the flag makes a tick
     * that starts later skip its work. With no executor present, the call only clears the flag.
     */
    private void stopStatusTimer() {
        if (null != statusExecutor) {
            statusExecutor.shutdown();
            statusExecutor = null;
        }
        statusScheduled = false;
    }

    /**
     * Callbacks marked CalledByNative so native code can invoke them through JNI; every method
     * except none here receives the stream it concerns as its first argument.
     */
    public interface StreamInfoObserver {
        /**
         * 连接状态变化
         */
        @CalledByNative("StreamInfoObserver")
        void onConnectionStateChanged(VloudStream vloudStream, ConnectionState connectionState);

        /**
         * 视频Track状态
         */
        @CalledByNative("StreamInfoObserver")
        void onVideoEnabledChanged(VloudStream vloudStream, boolean enable);

        /**
         * 音视频状态变化了
         */
        @CalledByNative("StreamInfoObserver")
        void onAudioVideoChanged(VloudStream vloudStream, boolean audio, boolean video);

        @CalledByNative("StreamInfoObserver")
        void onSeiMessage(VloudStream vloudStream, byte[] data);

        @CalledByNative("StreamInfoObserver")
        void onStreamAdded(VloudStream vloudStream, StreamInfo streamInfo);

        @CalledByNative("StreamInfoObserver")
        void onStreamRemoved(VloudStream vloudStream, StreamInfo streamInfo);

        @CalledByNative("StreamInfoObserver")
        void onStreamError(VloudStream vloudStream, String reason);

        @CalledByNative("StreamInfoObserver")
        void onStreamWarning(VloudStream vloudStream, int warning, String msg);

        @CalledByNative("StreamInfoObserver")
        void onStateChanged(VloudStream vloudStream, StreamState state);

        @CalledByNative("StreamInfoObserver")
        void onRoomJoined(VloudStream vloudStream, String roomId);

        @CalledByNative("StreamInfoObserver")
        void onRoomLeft(VloudStream vloudStream, String roomId);

        @CalledByNative("StreamInfoObserver")
        void onStreamMessage(VloudStream vloudStream, String payload);
    }

    public interface VideoRenderObserver {
        @CalledByNative("VideoRenderObserver")
        void onVideoRender(VloudStream vloudStream, VideoSink videoRender);
    }

    public interface StreamAudioTrackObserver {
        @CalledByNative("StreamAudioTrackObserver")
        void onAudioTrackAdded(VloudStream vloudStream);

        @CalledByNative("StreamAudioTrackObserver")
        void onAudioTrackRemoved(VloudStream vloudStream);
    }

    public interface StreamVideoTrackObserver {
        @CalledByNative("StreamVideoTrackObserver")
        void onVideoTrackAdded(VloudStream vloudStream);

        @CalledByNative("StreamVideoTrackObserver")
        void onVideoTrackRemoved(VloudStream vloudStream);
    }

    /**
     * 首帧相关接口
     */
    public interface FirstFrameObserver {
        @CalledByNative("FirstFrameObserver")
        void onFirstAudioFrame();

        @CalledByNative("FirstFrameObserver")
        void onFirstVideoFrame(VloudStream vloudStream, long elapsed);

        @CalledByNative("FirstFrameObserver")
        void onSendFirstLocalAudioFrame();

        @CalledByNative("FirstFrameObserver")
        void onFirstFrameSize(VloudStream vloudStream, long elapsed, int width, int height);
    }

    /**
     * 流当前所处的状态
     */
    public enum StreamState {
        /**
         * Native code selects constants by position through fromOrdinal, so inserting or
         * reordering constants shifts every value that native code sends.
         */
        CLOSE,
        PREVIEW,
        PUBLISH,
        SUBSCRIBE,
        STREAM_ADDED,
        STREAM_REMOVED,
        UN_SUBSCRIBE,
        UN_PUBLISH,
        UN_PREVIEW,
        ;

        /**
         * 由native按序号取值
         */
        @CalledByNative("StreamState")
        public static StreamState fromOrdinal(int i) {
            // values() is indexed directly, for example fromOrdinal(2) is PUBLISH. An index
            // outside 0..8 throws ArrayIndexOutOfBoundsException.
            return values()[i];
        }
    }

    public enum ConnectionState {
        INITED,
        CONNECTING,
        FAILED,
        DISCONNECTED,
        CONNECTED,
        CLOSED,
        ;

        /**
         * 由native按序号取值
         */
        @CalledByNative("ConnectionState")
        public static ConnectionState fromOrdinal(int i) {
            // For example fromOrdinal(4) is CONNECTED. An index outside 0..5 throws
            // ArrayIndexOutOfBoundsException.
            return values()[i];
        }
    }

    /**
     * Returns the pointer of a new native stream built from config; only the local constructor
     * calls it.
     */
    private native static long nativeCreate(VloudStreamConfig config);

    private native String nativeGetUserId();

    private native String nativeGetStreamId();

    private native String nativeGetRoomId();

    private native void nativeCache(long streamPtr);

    private native boolean nativeIsLocal();

    private native Map nativeRelationalMap();

    private native void nativePreview();

    private native void nativePublish();

    /**
     * stopPublish() passes true here, and stopPublish(boolean) passes its own isStopPreview flag.
     */
    private native void nativeUnPublish(boolean isPreview);

    private native NativeObserverHold nativeRegisterObserver(VloudStreamObserver observer);

    private native void nativeUnRegisterObserver();

    private native void nativeSubscribe();

    private native void nativeUnSubscribe();

    private native void nativeUnPreview();

    private native void nativeRelease();

    /**
     * Returns a pointer that is wrapped in a VideoSource; every call in this class passes false.
     */
    private native static long nativeCreateVideoSource(boolean isScreencast);

    private native void nativeSetVideoSource(long source);

    private native void nativeUnSetVideoCapture();

    private native void nativeEnableVideo(boolean enable);

    private native void nativeEnableVideoTrack(boolean enable);

    private native boolean nativeIsVideoEnable();

    private native void nativeEnableAudio(boolean enable);

    private native void nativeEnableAudioTrack(boolean enable);

    /**
     * The returned pointer is stored in audioSinks and passed back to nativeRemoveAudioSink.
     */
    private native long nativeAddAudioSink(AudioSink sink);

    private native void nativeRemoveAudioSink(long audioSinkPtr);

    private native void nativeReplaceAudioTrack(boolean reRegister);

    private native VloudStreamConfig nativeGetConfig();

    private native void nativeSetConfig(VloudStreamConfig config);

    private native boolean nativeIsAudioEnable();

    private native void nativeSetVolume(double volume);

    private native void nativeSetRecordVolume(int volume);

    private native int nativeGetRecordVolume();

    /**
     * The returned pointer is stored as the proxy's handle and passed back to
     * nativeRemoveVideoSink.
     */
    private native long nativeAddVideoSink(VideoSink videoSink);

    private native void nativeRemoveVideoSink(long videoSinkPtr);

    private native boolean nativeHasAudio();

    private native boolean nativeHasVideo();

    /**
     * initVideoSource passes 0 instead of the source pointer for audio-only streams.
     */
    private native void nativeReplaceVideoTrack(long videoSourcePtr);

    private native void nativeToggleVideoStream(int level);

    private native void nativeRequestKeyframe();

    private native void nativeSetVideoEncoderRotation(int rotation);

    private native void nativeSetVideoEncoderMirror(int onoff);

    private native void nativeStartGetAudioLevel(int intervalMS);

    private native void nativeStopGetAudioLevel();

    private native void nativeStartGetStatus();

    private native void nativeStopGetStatus();

    private native void nativeStartBridge(String roomid, int buz, int bridgemode);

    private native void nativeStopBridge();

    private native String nativeGetBridgeUrl();

    private native void nativeAddTextLogo(String logoText, String tag, String fontPath, int xoffset, int yoffset, int width, int height, byte alpha);

    private native void nativeAddImageLogo(String logoFilePath, byte[] logoBuffer, int xoffset, int yoffset, int logoWidth, int logoHeight, int width, int height, byte alpha);

    private native void nativeRemoveLogo(String tag);

    private native boolean nativeSendSEIMsg(byte[] msg, int length);

    private native void nativeStartLocalAudio(int mode);

    @CalledByNative
    private VloudStreamImp(long nativePtr, String streamId, String roomId, String userId) {
        nativeHandle = nativePtr;
        this.streamId = streamId;
        this.roomId = roomId;
        this.userId = userId;
        nativeCache(nativePtr);
        // 注册Observer、保存observerRef用于释放native对象时使用
        ensureObserverRegistered();
        local = nativeIsLocal();
        relations = nativeRelationalMap();
        JniCommon.nativeAddRef(nativePtr);
        // Registers both proxies with native code, so sinks added later through addVideoSink
        // receive frames without another native call.
        attachVideoSinks(streamId);
        LogUtil.i(TAG, "VloudStreamImp ctor #remote#, " + streamId + ", " + roomId + ", " + userId + ", " + Long.toHexString(nativePtr));
    }

    public VloudStreamImp(VloudStreamConfig config, String roomId, String userId) {
        // Creates a new local native stream from config. Unlike the native-called constructor,
        // this one takes no extra reference and starts with an empty relational map, and streamId
        // is read back from native code after creation.
        nativeHandle = nativeCreate(config);
        streamId = nativeGetStreamId();
        this.roomId = roomId;
        this.userId = userId;
        nativeCache(nativeHandle);
        // 注册Observer、保存observerRef用于释放native对象时使用
        ensureObserverRegistered();
        // Fixed to true without asking native code.
        local = true;
        relations = new HashMap<>();
        attachVideoSinks(streamId);
        LogUtil.i(TAG, "VloudStreamImp ctor #local#, " + streamId);
    }

    private void attachVideoSinks(String streamId) {
        // A proxy is registered with native code only while its handle is 0. Calling this again,
        // as startPreview does on every call, therefore adds no duplicates, and clearVideoSinks
        // resets the handles to 0 so that a later call registers again. Failures are logged and
        // swallowed, which leaves the handle at 0.
        remoteSinks.setName(streamId);
        previewSinks.setName(streamId);
        try {
            if (remoteSinks.getHandle() == 0) {
                remoteSinks.setHandle(nativeAddVideoSink(remoteSinks));
            }
            if (previewSinks.getHandle() == 0) {
                previewSinks.setHandle(nativeAddVideoSink(previewSinks));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Fatal error: cannot add video sink when construct VloudStream");
            e.printStackTrace();
        }
    }

    /**
     * 注册observer到native，得到observerRef；在release时，需要将observerRef释放
     */
    @Override
    public void ensureObserverRegistered() {
        // The null check makes registration happen once per object; the VideoPipeline is created
        // at the same moment, so both constructors get one.
        if (observerHold == null) {
            observerHold = nativeRegisterObserver(observerProxy);
            videoProcessor = new VideoPipeline();
        }
    }

    @Override
    public void addObserver(VloudStreamObserver observer) {
        // Replaces the proxy's single target; a previous observer stops receiving callbacks.
        observerProxy.setObserver(observer);
    }

    /**
     * 在sink的resourceName上追加或移除streamId，仅适用于{@link SurfaceViewRenderer}
     */
    private void tagResourceName(VideoSink videoSink, boolean positive) {
        // Tags are appended on add and cut on remove, so a renderer shown by several streams
        // carries each stream id, which calculateRenderStats later reports. Adding the same sink
        // twice gives two tags, and one remove cuts both. Only SurfaceViewRenderer sinks are
        // touched.
        if (videoSink instanceof SurfaceViewRenderer) {
            final SurfaceViewRenderer renderer = (SurfaceViewRenderer) videoSink;
            if (positive) {
                renderer.setResourceName(renderer.getResourceName() + "|" + streamId);
            } else {
                // Every "|" + streamId tag is cut out, e.g. "cam|s1|s10" with streamId "s1"
                // becomes "cam|s10".
                final String[] resourceName = renderer.getResourceName().split("\\|", -1);
                StringBuilder stringBuilder = new StringBuilder(resourceName[0]);
                for (int i = 1; i < resourceName.length; i++) {
                    if (!resourceName[i].equals(streamId)) {
                        stringBuilder.append('|').append(resourceName[i]);
                    }
                }
                renderer.setResourceName(stringBuilder.toString());
            }
        }
    }

    private void calculateRenderStats() {
        // Builds one JSON entry for each SurfaceViewRenderer that has a render state, preview
        // sinks first and then remote sinks; other sink types are skipped. An exception stops the
        // walk, but the entries gathered so far are still published, and renderStats is replaced
        // as a whole string.
        if (!statusScheduled) return;
        final JSONArray jsonArray = new JSONArray();
        try {
            for (VideoSink sink : previewSinks.getSinks()) {
                if (sink instanceof SurfaceViewRenderer) {
                    final SurfaceViewRenderer renderer = (SurfaceViewRenderer) sink;
                    final EglRenderer.EglRenderState renderState = renderer.getRenderState();
                    if (null != renderState) {
                        // This split has no limit, so trailing empty names are dropped, for
                        // example "cam|s1|" gives ["cam", "s1"].
                        renderState.setResourceNames(renderer.getResourceName().split("\\|"));
                        jsonArray.put(renderState.toJson());
                    }
                }
            }
            for (VideoSink sink : remoteSinks.getSinks()) {
                if (sink instanceof SurfaceViewRenderer) {
                    final SurfaceViewRenderer renderer = (SurfaceViewRenderer) sink;
                    final EglRenderer.EglRenderState renderState = renderer.getRenderState();
                    if (null != renderState) {
                        renderState.setResourceNames(renderer.getResourceName().split("\\|"));
                        jsonArray.put(renderState.toJson());
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "calculateRenderStats: " + e);
        }
        renderStats = jsonArray.toString();
    }

    @CalledByNative
    private String getRenderStats() {
        // Native code reads the last string built by the timer; it is null if the timer has never
        // ticked.
        return renderStats;
    }

    private void ensureNotReleased() {
        // Throws once releaseNative or releaseRef has zeroed the handle; most methods that call
        // native code run this first.
        if (nativeHandle == 0) {
            throw new IllegalStateException("nativeVloudStream had been destroyed");
        }
    }

    /**
     * Tears down in a fixed order: timers and native reporting first, then the logo, beauty and
     * pipeline processors, the snapshot sink, the capturer, the video source and the texture
     * helper, and finally the native object. An IllegalStateException from releaseNative, which
     * occurs when the handle is already 0, is printed rather than thrown, so release still returns
     * normally after releaseRef.
     */
    @Override
    public void release() {
        LogUtil.i(TAG, "Release local VloudStream(" + streamId + ") start");
        // The timers and native reporting are stopped before releaseNative, because
        // stopStatusReporting and stopAudioLevel throw once the handle is 0 (after releaseRef,
        // say); then there is no native reporting to stop, and the rest is still released.
        stopStatusTimer();
        if (nativeHandle != 0) {
            stopStatusReporting();
            stopAudioLevel();
        }
        if (logoProcessor != null) {
            logoProcessor.stop();
            logoProcessor = null;
        }
        if (beautyProcessor != null) {
            beautyProcessor.stop();
            // Undoes the registration that setVideoCapturer made on the shared helper.
            VloudClient.getSharedHelper().removeProcessor(beautyProcessor);
            beautyProcessor = null;
        }
        if (videoProcessor != null) {
            videoProcessor.clearProcessors();
            videoProcessor = null;
        }
        if (snapshotListener != null) {
            snapshotListener = null;
        }
        if (snapshotSink != null) {
            removeVideoSink(snapshotSink);
            snapshotSink = null;
        }

        if (capturer != null) {
            try {
                // If stopCapture is interrupted, the interrupt flag is restored and disposal still
                // goes ahead.
                capturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            capturer.dispose();
            capturer = null;
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }

        if (textureHelper != null) {
            textureHelper.dispose();
        }
        try {
            releaseNative();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "Release local VloudStream(" + streamId + ") end");
    }

    private void onStatusTick() {
        calculateRenderStats();
    }

    @Override
    public void setConfig(VloudStreamConfig config) {
        ensureNotReleased();
        if (isLocal()) {
            return;
        }
        nativeSetConfig(config);
    }

    /**
     * 释放native端的stream对象 调用native方法及一些列解绑操作
     */
    private void releaseNative() {
        // The order matters: unregister the observer, drop each observer reference, and detach the
        // sinks while the handle is still nonzero, since clearVideoSinks and clearAudioSinks skip
        // their native calls once it is 0. Only then is the native stream released and the handle
        // zeroed.
        ensureNotReleased();
        nativeUnRegisterObserver();
        for (final long ref : observerHold.nativePointers) {
            JniCommon.nativeReleaseRef(ref);
        }
        clearSinks();
        nativeRelease();
        clearNativeHandle();
    }

    private void clearNativeHandle() {
        nativeHandle = 0;
    }

    @Override
    public boolean sendSeiMessage(byte[] message, int length) {
        ensureNotReleased();
        return nativeSendSEIMsg(message, length);
    }

    public void setState(StreamState state) {
        this.state = state;
    }

    public void saveToFile(byte[] buffer, String fileName) {
        // Creates the file if it is missing and overwrites it with the whole buffer. A failed
        // create is only logged, and the open that follows decides the outcome. Errors are printed
        // rather than thrown, and the stream is closed in finally.
        FileOutputStream out = null;
        try {
            File handle = new File(fileName);
            if (!handle.exists()) {
                boolean ret = handle.createNewFile();
                if (!ret) {
                    LogUtil.e(TAG, "create file failed");
                }
            }
            out = new FileOutputStream(handle);
            out.write(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void removeLogo(String id) {
        ensureNotReleased();
        nativeRemoveLogo(id);
    }

    @Override
    public void removeVideoSink(VideoSink videoSink) {
        if (videoSink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null for remove");
        }
        tagResourceName(videoSink, false);
        if (videoSink.isPreview()) {
            previewSinks.removeSink(videoSink);
        } else {
            remoteSinks.removeSink(videoSink);
        }
    }


    private void clearAudioSinks() {
        // Returns early when the map is empty or the stream is released, and the entries are then
        // kept. Local sinks are removed from LocalAudioSinkManager, and remote ones through their
        // stored native pointer, with null values skipped. The map is cleared only if every
        // removal finishes; an exception leaves it unchanged.
        if (audioSinks.size() == 0 || nativeHandle == 0) {
            return;
        }
        //遍历删除
        try {
            LogUtil.d(TAG, "Clear audio sinks (" + audioSinks.size() + ") for " + streamId + ", state=" + state);
            if (isLocal()) {
                for (AudioSink audioSink : audioSinks.keySet()) {
                    LocalAudioSinkManager.getInstance().removeSink(audioSink);
                }
            } else {
                for (Long nativeSinkHandle : audioSinks.values()) {
                    if (nativeSinkHandle != null) {
                        nativeRemoveAudioSink(nativeSinkHandle);
                    }
                }
            }

            audioSinks.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除视频、音频sink并停止状态定时器
     */
    @CalledByNative
    private void clearSinks() {
        // Native code can call this as well as releaseNative. Video sinks are cleared first, then
        // audio sinks, and then the timer is stopped. An IllegalStateException is printed, so
        // callers always return normally.
        LogUtil.d(TAG, "clearSink called by native (" + roomId + ", " + streamId + ")");
        try {
            clearVideoSinks();
            clearAudioSinks();
            stopStatusTimer();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void clearVideoSinks() {
        // Each handle is zeroed before its native removal, so even if removal throws,
        // attachVideoSinks can register the proxy again later. The native removal is skipped once
        // the stream is released, but the Java-side sink lists are always emptied.
        if (nativeHandle != 0) {
            try {
                long sinkPtr = remoteSinks.getHandle();
                if (sinkPtr != 0) {
                    remoteSinks.setHandle(0);
                    nativeRemoveVideoSink(sinkPtr);
                }
                sinkPtr = previewSinks.getHandle();
                if (sinkPtr != 0) {
                    previewSinks.setHandle(0);
                    nativeRemoveVideoSink(sinkPtr);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "Error when clearVideoSink: " + e.getMessage());
                e.printStackTrace();
            }
        }
        remoteSinks.clearSinks();
        previewSinks.clearSinks();
    }

    @Override
    public void removeAudioSink(AudioSink sink) {
        ensureNotReleased();
        LogUtil.d(TAG, "Remove audio sink for " + streamId + ", sink size before remove: " + audioSinks.size());
        //从表中移除sink，并取得对应的native句柄
        Long nativeSinkHandle = audioSinks.remove(sink);
        if (nativeSinkHandle != null) {
            if (isLocal()) {
                LocalAudioSinkManager.getInstance().removeSink(sink);
                return;
            }
            nativeRemoveAudioSink(nativeSinkHandle);
        }
    }

    @Override
    public void replaceAudioTrack(boolean register) {
        ensureNotReleased();
        // Passes the flag through to native code unchanged.
        nativeReplaceAudioTrack(register);

    }

    @Override
    public void initVideoSource(boolean audioOnly) {
        ensureNotReleased();
        //新建VideoTrackSource，并就行native端的初始化
        long videoSourcePtr = nativeCreateVideoSource(false);
        videoSource = new VideoSource(videoSourcePtr);
        capturer.initialize(textureHelper, ContextUtils.getApplicationContext(), videoSource.getCapturerObserver());
        nativeSetVideoSource(videoSourcePtr);
        nativeReplaceVideoTrack(audioOnly ? 0 : videoSourcePtr);
    }

    @Override
    public void requestKeyframe() {
        ensureNotReleased();
        nativeRequestKeyframe();
    }

    @Override
    public void setVolume(double volume) {
        ensureNotReleased();
        nativeSetVolume(volume);
    }

    @Override
    public void setRecordVolume(int volume) {
        ensureNotReleased();
        nativeSetRecordVolume(volume);
    }

    @Override
    public void setVideoCapturer(VideoCapturer videoCapturer, int orientation) {
        this.capturer = videoCapturer;
        //新建VideoTrackSource，并就行native端的初始化
        long videoSourcePtr = nativeCreateVideoSource(false);
        videoSource = new VideoSource(videoSourcePtr);
        videoSource.setOrientationMode(orientation);

        textureHelper = SurfaceTextureHelper.create("CaptureThread", VloudClient.getEglBase().getEglBaseContext());

        videoSource.setVideoProcessor(videoProcessor);
        logoProcessor = new VideoLogoProcessor(videoSourcePtr);
        if (textureHelper != null) {
            // The beauty processor and the shared helper both use the texture helper's thread
            // handler.
            beautyProcessor = new GpuBeautyProcessor(textureHelper.getHandler());
            VloudClient.getSharedHelper().setHandler(textureHelper.getHandler());
        }
        VloudClient.getSharedHelper().addProcessor(beautyProcessor);
        VloudClient.getSharedHelper().setYuvConverter(beautyProcessor.getYuvConverter());
        // Passes on a listener that setListener stored before the beauty processor existed.
        if (listener != null) {
            beautyProcessor.setFrameListener(listener);
        }
        videoProcessor.addProcessor(beautyProcessor);
        videoProcessor.addProcessor(logoProcessor);

        capturer.initialize(textureHelper, ContextUtils.getApplicationContext(), videoSource.getCapturerObserver());
        ensureNotReleased();
        nativeSetVideoSource(videoSourcePtr);
    }

    @Override
    public void setVideoEncoderMirror(VloudStream.Mirror mirror) {
        ensureNotReleased();
        // 0：关闭，1：水平；2：垂直；3：水平加垂直
        int mirrorId = 0;
        if (mirror == VloudStream.Mirror.HORIZON_MIRROR) {
            mirrorId = 1;
        } else if (mirror == VloudStream.Mirror.VERTICAL_MIRROR) {
            mirrorId = 2;
        } else if (mirror == VloudStream.Mirror.HORIZON_VERTICAL_MIRROR) {
            mirrorId = 3;
        }
        nativeSetVideoEncoderMirror(mirrorId);
    }

    @Override
    public void setVideoEncoderRotation(VloudStream.Rotation rotation) {
        ensureNotReleased();
        // 0：不旋转；1：旋转90度；2: 旋转180度；3：旋转270度
        int rotationId = 0;
        if (rotation == VloudStream.Rotation.KVIDEOROTATION_90) {
            rotationId = 1;
        } else if (rotation == VloudStream.Rotation.KVIDEOROTATION_180) {
            rotationId = 2;
        } else if (rotation == VloudStream.Rotation.KVIDEOROTATION_270) {
            rotationId = 3;
        }
        nativeSetVideoEncoderRotation(rotationId);
    }

    @Override
    public void setMuteImage(Bitmap bitmap, int quality) {
        // Clamps the quality to 5..10, for example 3 becomes 5 and 12 becomes 10. The bitmap is
        // only stored here; enableVideo and enableVideoTrack apply it when video is switched off.
        if (quality < 5) {
            quality = 5;
        } else if (quality > 10) {
            quality = 10;
        }
        this.muteImageQuality = quality;
        this.muteImage = bitmap;
    }

    @Override
    public void startAudioLevel(int intervalMS) {
        ensureNotReleased();
        nativeStartGetAudioLevel(intervalMS);
    }

    @Override
    public void stopAudioLevel() {
        ensureNotReleased();
        nativeStopGetAudioLevel();
    }

    @Override
    public void startStatusReporting() {
        Log.i(TAG, "qw123---startReportStatus: ");
        // Starts both the Java render-stats timer and native status gathering. stopStatusReporting
        // stops only the native side; the timer is stopped by clearSinks or release.
        startStatusTimer();
        ensureNotReleased();
        nativeStartGetStatus();
    }

    @Override
    public void startBridge(String roomId, int buz) {
        // Uses bridge type 0.
        startBridgeWithType(roomId, buz, 0);
    }


    @Override
    public void stopStatusReporting() {
        ensureNotReleased();
        nativeStopGetStatus();
    }

    @Override
    public void stopBridge() {
        ensureNotReleased();
        nativeStopBridge();
    }

    @Override
    public String getBridgeUrl() {
        ensureNotReleased();
        return nativeGetBridgeUrl();
    }

    @Override
    public void addTextLogo(@NonNull String text, String tag, String fontPath, int xOffset, int yOffset, int width, int height, double alpha) throws IOException {
        // The logo processor exists only after setVideoCapturer and is started before the logo is
        // added. A null or empty fontPath uses FontHelper's default and throws IOException if that
        // comes back null; a path that is given must point to an existing file.
        ensureNotReleased();
        if (logoProcessor != null) {
            logoProcessor.start();
        }
        // 未指定字体时使用默认字体
        String defaultFontPath = "";
        if (fontPath == null || fontPath.isEmpty()) {
            defaultFontPath = FontHelper.getDefaultFontPath(ContextUtils.getApplicationContext());
            if (defaultFontPath == null) {
                throw new IOException("can't create default font file.");
            }
        } else if (!new File(fontPath).exists()) {
            throw new IOException("font file does not exist.");
        } else {
            defaultFontPath = fontPath;
        }
        // Alpha is scaled and narrowed to a byte: 1.0 gives 255, which Java holds as -1, and 0.5
        // gives 127.5, which is truncated to 127.
        nativeAddTextLogo(text, tag, defaultFontPath, xOffset, yOffset, width, height, (byte) (255 * alpha));
    }

    @Override
    public void addImageLogo(@NonNull String logoFilePath, @NonNull Bitmap logoBuffer, int xOffset, int yOffset, double alpha) {
        // Passes the bitmap's own size as the target size, so the logo is drawn unscaled.
        addImageLogoScaled(logoFilePath, logoBuffer, xOffset, yOffset, logoBuffer.getWidth(), logoBuffer.getHeight(), alpha);
    }

    @Override
    public void addImageLogoScaled(@NonNull String logoFilePath, @NonNull Bitmap logoBuffer, int xOffset, int yOffset, int width, int height, double alpha) {
        // Copies the raw pixels into a heap buffer of getByteCount bytes, for example a 100x50
        // ARGB_8888 bitmap gives 20000 bytes. Both the source size and the requested target size
        // are passed to native code.
        ensureNotReleased();
        if (logoProcessor != null) {
            logoProcessor.start();
        }
        final ByteBuffer buffer = ByteBuffer.allocate(logoBuffer.getByteCount());
        logoBuffer.copyPixelsToBuffer(buffer);
        nativeAddImageLogo(logoFilePath, buffer.array(), xOffset, yOffset, logoBuffer.getWidth(), logoBuffer.getHeight(), width, height, (byte) (255 * alpha));
    }

    @Override
    public boolean hasAudio() {
        ensureNotReleased();
        return nativeHasAudio();
    }

    @Override
    public boolean isScreenShare() {
        // A streamId that contains "screen-" always counts as a screen share; otherwise the config
        // source type decides. getConfig may run twice, and when the stream is released it throws,
        // leaving only the id test.
        try {
            return getConfig() == null ? streamId.contains("screen-") : getConfig().getSourceType() == VloudStreamConfig.SourceType.SCREEN || streamId.contains("screen-");
        } catch (IllegalStateException e) {
            return streamId.contains("screen-");
        }
    }

    @Override
    public boolean hasVideo() {
        ensureNotReleased();
        return nativeHasVideo();
    }

    @Override
    public void startLocalAudio(int deviceId) {
        ensureNotReleased();
        nativeStartLocalAudio(deviceId);
    }

    @Override
    public void startBridgeWithType(String roomId, int buz, int bridgeType) {
        ensureNotReleased();
        nativeStartBridge(roomId, buz, bridgeType);
    }

    @Override
    public void setListener(FrameListener listener) {
        this.listener = listener;
        if (beautyProcessor != null) {
            beautyProcessor.setFrameListener(listener);
        }
    }

    @Override
    public void enableAudioTrack(boolean enabled) {
        ensureNotReleased();
        nativeEnableAudioTrack(enabled);
    }

    @Override
    public void enableAudio(boolean enabled) {
        ensureNotReleased();
        nativeEnableAudio(enabled);
    }

    /**
     * Only logs after the superclass runs; no native resource is freed here.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        LogUtil.d(TAG, "finalize(): [] " + this);
    }

    @Override
    public void enableVideoTrack(boolean enabled) {
        ensureNotReleased();
        if (null != muteImage && null != videoSource && !enabled) {
            videoSource.setVideoMuteImage(muteImage, muteImageQuality);
        } else {
            if (enabled) {
                startPreview();
            } else {
                stopPreview();
            }
            nativeEnableVideoTrack(enabled);
            if (null != videoSource) videoSource.setVideoMuteImage(null, muteImageQuality);
        }
    }

    @Override
    public void enableVideo(boolean enabled) {
        ensureNotReleased();
        if (null != muteImage && null != videoSource && !enabled) {
            videoSource.setVideoMuteImage(muteImage, muteImageQuality);
        } else {
            nativeEnableVideo(enabled);
            if (null != videoSource) videoSource.setVideoMuteImage(null, muteImageQuality);
        }
    }

    @Override
    public void addAudioSink(AudioSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The AudioSink is not allowed to be null");
        }
        if (audioSinks.containsKey(sink)) return;
        ensureNotReleased();
        LogUtil.d(TAG, "Add audio sink(" + sink.hashCode() + ") for " + streamId + ", sink size before add: " + audioSinks.size());
        if (isLocal()) {
            LocalAudioSinkManager.getInstance().addSink(sink);
            audioSinks.put(sink, 0L);
        } else {
            long sinkNativePtr = nativeAddAudioSink(sink);
            audioSinks.put(sink, sinkNativePtr);
        }
    }

    @Override
    public void toggleVideoStream(int level) {
        ensureNotReleased();
        nativeToggleVideoStream(level);
    }

    @Override
    public void addVideoSink(VideoSink videoSink) {
        if (videoSink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null for add");
        }
        tagResourceName(videoSink, true);
        if (videoSink.isPreview()) {
            previewSinks.addSink(videoSink);
        } else {
            remoteSinks.addSink(videoSink);
        }
    }

    @Override
    public void releaseRef() {
        ensureNotReleased();
        JniCommon.nativeReleaseRef(nativeHandle);
        nativeHandle = 0L;
    }

    @Override
    public void subscribe() {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "subscribe " + streamId);
        ensureNotReleased();
        nativeSubscribe();
    }

    @Override
    public void unsubscribe() {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "unsubscribe " + streamId);
        ensureNotReleased();
        if (snapshotSink != null) {
            try {
                removeVideoSink(snapshotSink);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            snapshotSink = null;
        }
        nativeUnSubscribe();

    }

    @Override
    public void publish() {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "publish");
        ensureNotReleased();
        startPreview();
        nativePublish();
    }

    @Override
    public void stopPublish() {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "unpublish");
        ensureNotReleased();
        stopPreview();
        nativeUnPublish(true);
    }

    @Override
    public void stopPublish(boolean isStopPreview) {
        ensureNotReleased();
        if (isStopPreview) stopPreview();
        nativeUnPublish(isStopPreview);
    }

    @Override
    public void stopPreview() {
        ensureNotReleased();
        try {
            if (capturer != null) {
                capturer.stopCapture();
                nativeUnPreview();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }

    @Override
    public void startPreview() {
        ensureNotReleased();
        VloudStreamConfig streamConfig = getConfig();
        if (null == streamConfig){
            //为空，不进行初始化
            return;
        }
        if (!streamConfig.getResolutions().isEmpty()) {
            VloudStreamConfig.Resolution format = streamConfig.getResolutions().get(streamConfig.getResolutions().size() - 1);
            if (capturer != null) {
                capturer.startCapture(format.getWidth(), format.getHeight(), streamConfig.getFps() + 5);
                nativePreview();
            }
            if (videoSource != null) {
                videoSource.adaptOutputFormat(format.getWidth(), format.getHeight(), streamConfig.getFps());
            }
        }
        // 挂载所有的sink
        attachVideoSinks(streamId);
    }

    @Override
    public void takeSnapshot(SnapshotCallback result) {
        LogUtil.d(TAG, "takeSnapshot, current listener: " + result + "last listener: " + snapshotListener);
        this.snapshotListener = result;
        snapshotPending = true;
        if(snapshotSink == null) {
            addVideoSink((snapshotSink = new VideoSink() {
                @Override
                public void onFrame(VideoFrame videoFrame) {
                    if (snapshotPending && snapshotListener != null) {
                        byte[] jpeg = JpegEncoder.encode(videoFrame, 100);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                        snapshotListener.onSnapshot(bitmap);
                        LogUtil.d(TAG, "takeSnapshot.onResult, snapshotListener: " + snapshotListener);
                        snapshotPending = false;
                    }
                }

                @Override
                public boolean isPreview() {
                    return true;
                }
            }));
        }else {
            LogUtil.e(TAG, "videoSinkForSnapshot is not null");
        }

    }

    public StreamState getState() {
        return state;
    }


    @Override
    public String getUserId() {
        return userId;
    }


    @Override
    public boolean isVideoEnable() {
        ensureNotReleased();
        return nativeIsVideoEnable();
    }

    @Override
    @CalledByNative
    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * @return roomId of the stream
     */
    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getStreamId() {
        return streamId;
    }

    @Override
    public boolean isAudioEnable() {
        ensureNotReleased();
        return nativeIsAudioEnable();
    }

    @CalledByNative
    public Long[] getObserverRefs() {
        // Native code reads these references; observerHold is set in both constructors.
        return observerHold.nativePointers;
    }

    /**
     * 清空Observer接口
     */
    @Override
    public void clearObserver() {
        // The native registration remains; only the proxy's target is emptied, so callbacks go
        // nowhere.
        observerProxy.setObserver(null);
    }

    @Override
    public int getRecordVolume() {
        ensureNotReleased();
        return nativeGetRecordVolume();
    }

    @Override
    public VloudStreamConfig getConfig() {
        ensureNotReleased();
        return nativeGetConfig();
    }

    /**
     * @return whether the stream is local. false means remote
     */
    @Override
    public boolean isLocal() {
        return local;
    }

    /**
     * @return relational map
     */
    @Override
    public Map getRelationalMap() {
        return relations;
    }

}
