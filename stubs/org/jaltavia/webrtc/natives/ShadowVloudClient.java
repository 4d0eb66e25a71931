// Part of the stand-in for the native library "vloud_so" (see VloudNatives): VloudClient's static
// natives. create returns the observer and client handles in the order VloudClient reads them.
package org.jaltavia.webrtc.natives;

import com.baijiayun.JNILogging;
import com.baijiayun.VideoDecoderFactory;
import com.baijiayun.VideoEncoderFactory;

import org.jaltavia.webrtc.sdk.NativeObserverHold;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientImp;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

@Implements(VloudClient.class)
public class ShadowVloudClient {
    @Implementation
    protected static NativeObserverHold nativeCreate(String appId, VloudClientObserver observer) {
        long client = VloudNatives.newHandle();
        VloudNatives.clientStreams.put(client, ConcurrentHashMap.newKeySet());
        Rooms.clients.put(client, new Rooms.Member(observer));
        try {
            Constructor<NativeObserverHold> constructor = NativeObserverHold.class.getDeclaredConstructor(Long[].class);
            constructor.setAccessible(true);
            return constructor.newInstance((Object) new Long[] {VloudNatives.newHandle(), client});
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void nativeDestroy(VloudClient client) {
        VloudNatives.clientStreams.remove(((VloudClientImp) client).getNativeClient());
        Rooms.clients.remove(((VloudClientImp) client).getNativeClient());
    }

    @Implementation
    protected static void nativeInit(long audioDeviceModulePointer, long audioEncoderFactory, long audioDecoderFactory,
                                     VideoEncoderFactory videoEncoderFactory, VideoDecoderFactory videoDecoderFactory,
                                     long audioProcessingModulePointer, long fecControllerFactoryPointer,
                                     long networkControllerFactoryPointer, long networkStatePredictorFactoryPointer,
                                     long fecEnableSS) {
        VloudNatives.initPointers = new long[] {audioDeviceModulePointer, audioEncoderFactory, audioDecoderFactory,
                audioProcessingModulePointer, fecControllerFactoryPointer, networkControllerFactoryPointer,
                networkStatePredictorFactoryPointer, fecEnableSS};
        VloudNatives.videoCodecFactories = new Object[] {videoEncoderFactory, videoDecoderFactory};
    }

    @Implementation
    protected static void nativeInitializeFieldTrials(String fieldTrialsInitString) {
        VloudNatives.fieldTrials = fieldTrialsInitString;
    }

    @Implementation
    protected static void nativeInitializeAndroidGlobals() {
        VloudNatives.androidGlobalsInitialized = true;
    }

    @Implementation
    protected static void nativeClose() {
        VloudNatives.initPointers = null;
        VloudNatives.videoCodecFactories = null;
        VloudNatives.fieldTrials = null;
    }

    @Implementation
    protected static void nativeInjectLoggable(JNILogging jniLogging, int severity) {
        VloudNatives.injectedLoggable = jniLogging;
        VloudNatives.injectedLogSeverity = severity;
    }

    @Implementation
    protected static void nativeDeleteLoggable() {
        VloudNatives.injectedLoggable = null;
        VloudNatives.injectedLogSeverity = -1;
    }
}
