// Part of the stand-in for the native library "vloud_so" (see VloudNatives): a stream's natives.
// A local stream gets a handle, an id ("screen-" first for a screen) and keeps its config; its
// video source's frames go to its preview sinks while previewing and, once published, to the
// members that subscribed (see Rooms). Flags are kept as given; SEI goes to the subscribers.
package org.jaltavia.webrtc.natives;

import com.baijiayun.VideoSink;
import com.baijiayun.VideoSource;

import org.jaltavia.webrtc.sdk.NativeObserverHold;
import org.jaltavia.webrtc.sdk.VloudStreamImp;
import org.jaltavia.webrtc.sdk.VloudStreamObserver;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

@Implements(VloudStreamImp.class)
public class ShadowVloudStreamImp {
    @RealObject
    private VloudStreamImp stream;

    private Rooms.Stream state() {
        return Rooms.streams.get(stream.getNativeHandle());
    }

    @Implementation
    protected static long nativeCreate(VloudStreamConfig config) {
        long handle = VloudNatives.newHandle();
        boolean screen = config != null && config.getSourceType() == VloudStreamConfig.SourceType.SCREEN;
        VloudNatives.streamIds.put(handle, (screen ? "screen-" : "stream-") + handle);
        Rooms.Stream state = new Rooms.Stream(handle, null, null);
        state.config = config;
        Rooms.streams.put(handle, state);
        return handle;
    }

    @Implementation
    protected String nativeGetStreamId() {
        return VloudNatives.streamIds.get(stream.getNativeHandle());
    }

    @Implementation
    protected VloudStreamConfig nativeGetConfig() {
        return state().config;
    }

    @Implementation
    protected void nativeSetConfig(VloudStreamConfig config) {
        state().config = config;
    }

    @Implementation
    protected void nativeCache(long streamPtr) {
        state().stream = stream;
    }

    @Implementation
    protected boolean nativeIsLocal() {
        return state().origin == null;
    }

    @Implementation
    protected Map nativeRelationalMap() {
        return new HashMap<>();
    }

    @Implementation
    protected NativeObserverHold nativeRegisterObserver(VloudStreamObserver observer) {
        state().observer = observer;
        try {
            Constructor<NativeObserverHold> constructor = NativeObserverHold.class.getDeclaredConstructor(Long[].class);
            constructor.setAccessible(true);
            return constructor.newInstance((Object) new Long[] {VloudNatives.newHandle()});
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected long nativeAddVideoSink(VideoSink videoSink) {
        long handle = VloudNatives.newHandle();
        state().sinks.put(handle, videoSink);
        return handle;
    }

    @Implementation
    protected void nativeRemoveVideoSink(long videoSinkPtr) {
        state().sinks.remove(videoSinkPtr);
    }

    @Implementation
    protected static long nativeCreateVideoSource(boolean isScreencast) {
        return VloudNatives.newHandle();
    }

    @Implementation
    protected void nativeSetVideoSource(long source) {
        Rooms.Stream state = state();
        VideoSource videoSource = VideoSource.forHandle(source);
        if (videoSource != null) {
            videoSource.setSink(frame -> Rooms.frame(state, frame));
        }
    }

    @Implementation
    protected void nativePreview() {
        state().previewing = true;
    }

    @Implementation
    protected void nativeUnPreview() {
        state().previewing = false;
    }

    @Implementation
    protected void nativePublish() {
        Rooms.publish(state());
    }

    @Implementation
    protected void nativeUnPublish(boolean isPreview) {
        Rooms.unpublish(state());
    }

    @Implementation
    protected void nativeSubscribe() {
        Rooms.Stream state = state();
        state.subscribed = true;
        if (state.observer != null) {
            state.observer.onStateChanged(stream, VloudStreamImp.StreamState.SUBSCRIBE);
        }
    }

    @Implementation
    protected void nativeUnSubscribe() {
        state().subscribed = false;
    }

    @Implementation
    protected void nativeRelease() {
        Rooms.Stream state = Rooms.streams.remove(stream.getNativeHandle());
        if (state != null && state.origin != null) {
            state.origin.copies.remove(state);
        }
    }

    @Implementation
    protected void nativeEnableVideo(boolean enable) {
        Rooms.Stream state = state();
        state.video = enable;
        Rooms.mediaChanged(state);
    }

    @Implementation
    protected void nativeEnableVideoTrack(boolean enable) {
        nativeEnableVideo(enable);
    }

    @Implementation
    protected void nativeEnableAudio(boolean enable) {
        Rooms.Stream state = state();
        state.audio = enable;
        Rooms.mediaChanged(state);
    }

    @Implementation
    protected void nativeEnableAudioTrack(boolean enable) {
        nativeEnableAudio(enable);
    }

    @Implementation
    protected boolean nativeIsVideoEnable() {
        return state().video;
    }

    @Implementation
    protected boolean nativeIsAudioEnable() {
        return state().audio;
    }

    @Implementation
    protected boolean nativeHasVideo() {
        Rooms.Stream state = state();
        return (state.origin == null ? state : state.origin).video;
    }

    @Implementation
    protected boolean nativeHasAudio() {
        Rooms.Stream state = state();
        return (state.origin == null ? state : state.origin).audio;
    }

    @Implementation
    protected void nativeSetVideoEncoderRotation(int rotation) {
        state().rotation = rotation * 90;
    }

    @Implementation
    protected boolean nativeSendSEIMsg(byte[] msg, int repeatCount) {
        return Rooms.sei(state(), msg);
    }
}
