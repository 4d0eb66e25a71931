/*
 * Manages process-wide state for native audio and video code, and is the base type of the client
 * objects it hands out. init or initGlobals loads the native library, and initGlobals also builds
 * the shared audio device module, picks hardware or software video codec factories and passes them
 * to native init once, guarded by the initialized flag. create asks native code for a client and
 * its observer pointers, wraps them in a VloudClientImp and tracks it in a static list. destroy
 * and uninitGlobals drain that list before native state and the audio module are torn down. Static
 * setters either store options that the next initGlobals reads or act at once on the audio module
 * when it exists.
 */
package org.jaltavia.webrtc.sdk;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;

import com.baijiayun.BuiltinAudioDecoderFactoryFactory;
import com.baijiayun.BuiltinAudioEncoderFactoryFactory;
import com.baijiayun.ContextUtils;
import com.baijiayun.DefaultVideoDecoderFactory;
import com.baijiayun.DefaultVideoEncoderFactory;
import com.baijiayun.EglBase;
import com.baijiayun.JNILogging;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;
import com.baijiayun.NativeLibrary;
import com.baijiayun.SoftwareVideoDecoderFactory;
import com.baijiayun.SoftwareVideoEncoderFactory;
import com.baijiayun.VideoDecoderFactory;
import com.baijiayun.VideoEncoderFactory;
import com.baijiayun.audio.AudioDeviceModule;
import com.baijiayun.audio.JavaAudioDeviceModule;
import com.baijiayun.utils.LogUtil;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import core.BeautyProcessor;
import hx.MusicPlayInfo;
import core.ClientObserverWrapper;
import core.GlobalSettings;

import audio.AudioErrorDelegate;
import audio.AudioStateDelegate;

import jx.Presence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.RoomState;
import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;
import org.jaltavia.webrtc.sdk.bean.VloudConnectConfig;

import egl.EglContexts;

public abstract class VloudClient {

    private static final String TAG = "VloudClient";

    /**
     * Set only at the end of a first initGlobals that got the library loaded, and cleared by
     * uninitGlobals; while it is false, uninitGlobals returns at once.
     */
    private static boolean initialized = false;
    /**
     * Built lazily by getEglBase and shared by everything that asks for it; uninitGlobals never
     * clears it, so the same instance survives a re-initialization.
     */
    private static EglBase eglBase;
    /**
     * Non-null only between initGlobals and uninitGlobals, which is why every audio getter and
     * setter below checks it first.
     */
    private static AudioDeviceModule audioDeviceModule;
    /**
     * Every client returned by create that has not yet been destroyed, oldest first; it is changed
     * only inside the synchronized static methods create, destroy and uninitGlobals.
     */
    private static List<VloudClient> clients = new LinkedList<>();
    /**
     * One instance for all clients, created on first request and not dropped by uninitGlobals.
     */
    private static BeautyProcessor sharedHelper;
    /**
     * Built once when the class loads and handed to every audio module built later, so callbacks
     * stored in these delegates carry over a re-initialization.
     */
    private static AudioErrorDelegate audioErrorDelegate = new AudioErrorDelegate();
    private static AudioStateDelegate audioStateDelegate = new AudioStateDelegate();
    /**
     * Maps a MIME type to its hardware decoder count; entries are copied into the decoder factory
     * only when initGlobals builds it.
     */
    private static ConcurrentHashMap<String, Integer> maxHardwareDecoderLimits = new ConcurrentHashMap<>();
    /**
     * Matched against Build.MODEL with List.contains, so the model string must be exactly equal.
     */
    private static List<String> specialDeviceModels = new ArrayList<>(Arrays.asList("SM-G9500", "SM-G9810", "SM-T720"));
    /**
     * Stays 0 until setMaxPixelCount and goes unchanged into the hardware decoder factory.
     */
    private static int maxPixelCount = 0;

    private static boolean useHardwareAcousticEchoCanceler = false;
    private static boolean useHardwareNoiseSuppressor = true;
    private static boolean useHardwareAutomaticGainControl = true;
    private static boolean useVoiceCallAudioSource = false;

    /**
     * Needs the native library already loaded through init or initGlobals, because nativeCreate is
     * a native method and Java cannot run it before the library is linked.
     */
    @NonNull
    public static synchronized VloudClient create(String appId, @NonNull VloudClientObserver observer) {
        NativeObserverHold nativeObserverHold = nativeCreate(appId, observer);
        Long[] nativeObjects = nativeObserverHold.nativePointers;
        // The last slot holds the client pointer; for example, four returned pointers give
        // clientArrayLength 3, index 3 becomes the client and indices 0 to 2 stay as observer
        // pointers. An empty array makes this -1, and the new Long array then throws
        // NegativeArraySizeException.
        int clientArrayLength = nativeObjects.length - 1;
        Long[] clientNativeArray = new Long[clientArrayLength];
        // Unboxing to long throws NullPointerException if that slot is null.
        long clientNative = nativeObjects[clientArrayLength];

        // pop client native pointer, keeping observer native pointers.
        System.arraycopy(nativeObserverHold.nativePointers, 0, clientNativeArray, 0, clientArrayLength);
        nativeObserverHold.nativePointers = clientNativeArray;

        // The client keeps the trimmed hold alongside its own pointer, and gets the observer
        // wrapped in ClientObserverWrapper rather than the raw one.
        VloudClientImp client = new VloudClientImp(clientNative, nativeObserverHold,
                new ClientObserverWrapper(observer));
        // Listing the client here is what lets destroy and uninitGlobals find it later.
        clients.add(client);

        LogUtil.i(TAG, "Create new VloudClient, native object:" + clientNative + ", current VloudClient count:" + clients.size());
        return client;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static synchronized void uninitGlobals() {
        if (!initialized) {
            return;
        }
        LogUtil.i(TAG, "uninitGlobals, current clients count: " + clients.size());
        // destroy removes the client it is given, so taking index 0 each pass shrinks the list
        // until the loop ends.
        while (!clients.isEmpty()) {
            destroy(clients.get(0));
        }

        // Teardown runs in a fixed order: clients first, then the samples processor thread, then
        // native globals, then the audio module, then GlobalSettings.
        GlobalSettings.getAudioSamplesProcessor().releaseThread();

        LogUtil.i(TAG, "close native");
        nativeClose();
        if (audioDeviceModule != null) {
            audioDeviceModule.release();
            audioDeviceModule = null;
        }
        GlobalSettings.reset();
        // Clearing the flag lets a later initGlobals build the audio module and codec factories
        // again.
        initialized = false;
    }

    /**
     * Reads the hardware audio flags and the source choice at call time, so their setters only
     * matter before initGlobals builds the module. A true useVoiceCallAudioSource selects MIC;
     * false selects VOICE_COMMUNICATION.
     */
    private static AudioDeviceModule createAudioDeviceModule() {
        return JavaAudioDeviceModule.builder()
                .setAudioSource(useVoiceCallAudioSource ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.VOICE_COMMUNICATION)
                .setSamplesReadyCallback(GlobalSettings.getAudioSamplesProcessor())
                .setAudioRecordErrorCallback(audioErrorDelegate)
                .setAudioTrackErrorCallback(audioErrorDelegate)
                .setAudioTrackStateCallback(audioStateDelegate)
                .setAudioRecordStateCallback(audioStateDelegate)
                .setUseHardwareAcousticEchoCanceler(useHardwareAcousticEchoCanceler)
                .setUseHardwareNoiseSuppressor(useHardwareNoiseSuppressor)
                .setUseHardwareAutomaticGainControl(useHardwareAutomaticGainControl)
                .createAudioDeviceModule();
    }

    private static native NativeObserverHold nativeCreate(String appId, VloudClientObserver observer);

    /**
     * Acts only on clients still in the list, so a second call with the same client, or a client
     * not made by create, does nothing. nativeDestroy runs before the client's own release.
     */
    public static synchronized void destroy(VloudClient client) {
        if (clients.remove(client)) {
            nativeDestroy(client);
            client.release();
        }
    }

    private static native void nativeDestroy(VloudClient client);

    /**
     * Returns 0 with no audio module, while getSpeakerVolume returns -1 in the same case.
     */
    public static int getMicrophoneVolume() {
        return audioDeviceModule != null ? audioDeviceModule.getMicrophoneVolume() : 0;
    }

    /**
     * Tries an EGL14 context first and falls back to createEglBase. If both attempts throw, the
     * error is logged and the still-null field is returned, so the caller gets null and the next
     * call tries again. If the fallback succeeds, error is cleared and its base is kept.
     */
    public static synchronized EglBase getEglBase() {
        if (null == eglBase) {
            EglBase base = null;
            RuntimeException error = null;
            int[] configAttributes = EglBase.CONFIG_PLAIN;
            try {
                base = EglContexts.createEgl14(configAttributes, "VloudEglBase");
            } catch (RuntimeException e) {
                error = e;
            }
            if (base == null) {
                try {
                    base = EglContexts.createEglBase(configAttributes);
                    error = null;
                } catch (RuntimeException e) {
                    error = e;
                }
            }
            if (error != null) {
                LogUtil.e(TAG, "Failed to create EglBase", error);
                return eglBase;
            }
            eglBase = base;
        }

        return eglBase;
    }

    public static int getSpeakerVolume(boolean isVoiceCallMode) {
        return audioDeviceModule != null ? audioDeviceModule.getSpeakerVolume(isVoiceCallMode) : -1;
    }

    public static synchronized BeautyProcessor getSharedHelper() {
        if (null == sharedHelper) {
            sharedHelper = new BeautyProcessor();
        }

        return sharedHelper;
    }

    /**
     * Only loads the library and notifies GlobalSettings; it builds no audio module or codec
     * factories, so initGlobals is still needed for those. A null context is ignored.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        loadNativeLibrary(context);
        GlobalSettings.onNativeLibraryLoaded();
    }

    /**
     * The library is loaded on every call, but the building below happens only once until
     * uninitGlobals. Field trials are read on every call, yet reach native code only on the first
     * one, so setFieldTrials has to come before it.
     */
    public static synchronized void initGlobals(Context context) {
        if (context == null) {
            return;
        }
        if (!loadNativeLibrary(context)) {
            return;
        }
        String fieldTrials = GlobalSettings.getFieldTrials();
        LogUtil.i(TAG, "initGlobals(" + initialized + "), use hardware accelerate: " + GlobalSettings.isHardwareAccelerationEnabled()
                + ", hw aec: " + JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported()
                + ", hw ns: " + JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported()
                + ", field trials: " + fieldTrials + ", version: 2.0.3012");
        if (!initialized) {
            // These models record from the plain microphone source.
            if (specialDeviceModels.contains(Build.MODEL)) {
                // Nothing ever resets this to false, so the forced choice also holds for later
                // re-initializations.
                VloudClient.useVoiceCallAudioSource = true;
            }

            // Built before the codec factories because createAudioDeviceModule reads the audio
            // flags at this moment, and nativeInit needs the module's native pointer.
            audioDeviceModule = createAudioDeviceModule();
            VideoEncoderFactory encoderFactory;
            VideoDecoderFactory decoderFactory;
            if (GlobalSettings.isHardwareAccelerationEnabled()) {
                EglBase base = getEglBase();
                // If getEglBase failed, both hardware factories are built with a null context.
                EglBase.Context baseContext = base != null ? base.getEglBaseContext() : null;
                encoderFactory = new DefaultVideoEncoderFactory(baseContext, true, true);
                DefaultVideoDecoderFactory defaultDecoderFactory = new DefaultVideoDecoderFactory(baseContext, maxPixelCount);
                decoderFactory = defaultDecoderFactory;
                // Each MIME type gets one setMaxHardwareDecoderLimit call, holding the last count
                // stored for it.
                for (Map.Entry<String, Integer> entry : maxHardwareDecoderLimits.entrySet()) {
                    defaultDecoderFactory.setMaxHardwareDecoderLimit(entry.getKey(), entry.getValue());
                }
            } else {
                encoderFactory = new SoftwareVideoEncoderFactory();
                decoderFactory = new SoftwareVideoDecoderFactory();
            }

            // Field trials reach native code ahead of nativeInit.
            nativeInitializeFieldTrials(fieldTrials);
            nativeInit(audioDeviceModule.getNativeAudioDeviceModulePointer(),
                    new BuiltinAudioEncoderFactoryFactory().createNativeAudioEncoderFactory(),
                    new BuiltinAudioDecoderFactoryFactory().createNativeAudioDecoderFactory(),
                    encoderFactory,
                    decoderFactory,
                    0, 0, 0, 0, 0);

            GlobalSettings.onNativeLibraryLoaded();
            // Set last, so an early return above leaves the flag false and a later call can try
            // again.
            initialized = true;
        }
    }

    /**
     * Only the first call, while the library is not yet loaded, sets up ContextUtils, loads the
     * library and initializes the Android globals. Later calls just report whether it is loaded,
     * and both init and initGlobals rely on that result.
     */
    private static boolean loadNativeLibrary(Context context) {
        if (!NativeLibrary.isLoaded()) {
            ContextUtils.initialize(context);
            NativeLibrary.initialize(new NativeLibrary.DefaultLoader(), "vloud_so");
            nativeInitializeAndroidGlobals();
        }
        return NativeLibrary.isLoaded();
    }

    /**
     * Matches cmd without regard to case and ignores any other string; cmd must not be null, since
     * equalsIgnoreCase is called on it.
     */
    public static synchronized void handleDumpCommand(String cmd) {
        if (cmd.equalsIgnoreCase("startDumpLocalAudioData")) {
            GlobalSettings.getAudioSamplesProcessor().startDump();
        }
        if (cmd.equalsIgnoreCase("stopDumpLocalAudioData")) {
            GlobalSettings.getAudioSamplesProcessor().stopDump();
        }
    }

    public static native void nativeDeleteLoggable();

    private static native void nativeInit(long audioDeviceModulePointer,
                                          long audioEncoderFactory,
                                          long audioDecoderFactory,
                                          VideoEncoderFactory videoEncoderFactory,
                                          VideoDecoderFactory videoDecoderFactory,
                                          long audioProcessingModulePointer,
                                          long fecControllerFactoryPointer,
                                          long networkControllerFactoryPointer,
                                          long networkStatePredictorFactoryPointer,
                                          long fecEnableSS);

    private static native void nativeInitializeFieldTrials(String fieldTrialsInitString);

    public static native void nativeInjectLoggable(JNILogging jniLogging, int severity);
    private static native void nativeInitializeAndroidGlobals();
    private static native void nativeClose();

    /**
     * Read only when initGlobals builds the audio module. Echo cancellation defaults off, while
     * noise suppression and gain control default on.
     */
    public static void setUseHardwareAcousticEchoCanceler(boolean useHardwareAcousticEchoCanceler) {
        VloudClient.useHardwareAcousticEchoCanceler = useHardwareAcousticEchoCanceler;
    }

    public static void setUseHardwareAutomaticGainControl(boolean useHardwareAutomaticGainControl) {
        VloudClient.useHardwareAutomaticGainControl = useHardwareAutomaticGainControl;
    }

    public abstract void setLocalAudioEnabled(boolean enabled);

    /**
     * These logging settings are stored in GlobalSettings, not in this class.
     */
    public static void setLoggable(Loggable loggable, Logging.Severity severity) {
        GlobalSettings.setLoggable(loggable, severity);
    }

    public static void setLogSeverity(Logging.Severity severity) {
        GlobalSettings.setLogSeverity(severity);
    }

    public static void setLogFilter(String filter, int filterSuffixLength, Logging.Severity severity) {
        GlobalSettings.setLogFilter(filter, filterSuffixLength, severity);
    }

    /**
     * Like the other audio-device setters here, this does nothing before initGlobals has built
     * the module.
     */
    public static void setMicrophoneMute(boolean mute) {
        if (audioDeviceModule != null) {
            audioDeviceModule.setMicrophoneMute(mute);
        }
    }

    public static void setMicrophoneVolume(int volume) {
        if (audioDeviceModule != null) {
            audioDeviceModule.setMicrophoneVolume(volume);
        }
    }

    public abstract void configureLocalVideo(boolean withVideo, int format, int processInterval);

    public static void setUseHardwareNoiseSuppressor(boolean useHardwareNoiseSuppressor) {
        VloudClient.useHardwareNoiseSuppressor = useHardwareNoiseSuppressor;
    }

    public static void setCaptureScale(float scale) {
        GlobalSettings.setCaptureScale(scale);
    }

    /**
     * The callback goes to the delegate instance that every audio module is built with, so it can
     * be given before or after initGlobals. The same delegate also takes the track error callback.
     */
    public static void addAudioRecordErrorCallback(JavaAudioDeviceModule.AudioRecordErrorCallback callback) {
        audioErrorDelegate.setRecordErrorCallback(callback);
    }

    public static void addAudioRecordStateCallback(JavaAudioDeviceModule.AudioRecordStateCallback callback) {
        audioStateDelegate.setRecordStateCallback(callback);
    }

    public static void setSpeakerMute(boolean mute) {
        if (audioDeviceModule != null) {
            audioDeviceModule.setSpeakerMute(mute);
        }
    }

    public static void setSpeakerphoneOn(boolean on) {
        if (audioDeviceModule != null) {
            audioDeviceModule.setSpeakerPhoneOn(on);
        }
    }

    public static void setSpeakerVolume(int volume) {
        if (audioDeviceModule != null) {
            audioDeviceModule.setSpeakerVolume(volume);
        }
    }

    /**
     * On models listed in specialDeviceModels, initGlobals forces this to true.
     */
    public static void setUseVoiceCallAudioSource(boolean useVoiceCallAudioSource) {
        VloudClient.useVoiceCallAudioSource = useVoiceCallAudioSource;
    }

    public static void addAudioTrackErrorCallback(JavaAudioDeviceModule.AudioTrackErrorCallback callback) {
        audioErrorDelegate.setTrackErrorCallback(callback);
    }

    public static void addAudioTrackStateCallback(JavaAudioDeviceModule.AudioTrackStateCallback callback) {
        audioStateDelegate.setTrackStateCallback(callback);
    }

    public static void setDegradationPreference(DegradationPreference preference) {
        GlobalSettings.setDegradationPreference(preference);
    }

    /**
     * Stored in GlobalSettings and read by initGlobals only when it builds the native globals.
     */
    public static void setFieldTrials(String fieldTrials) {
        GlobalSettings.setFieldTrials(fieldTrials);
    }

    /**
     * Only the product is kept; for example, 1920 x 1080 gives 2073600. It is read at the next
     * initGlobals with hardware acceleration on, and very large sizes overflow int.
     */
    public static void setMaxPixelCount(int width, int height) {
        maxPixelCount = width * height;
    }

    public static void setAudioDumpEnabled(boolean enabled) {
        GlobalSettings.setAudioDumpEnabled(enabled);
    }

    /**
     * A later call for the same MIME type replaces the earlier count, and a null mimeType throws
     * in ConcurrentHashMap. The limit is applied only during initGlobals with hardware
     * acceleration on.
     */
    public static void setMaxHardwareDecoderLimit(String mimeType, int maxHardwareDecoderCount) {
        if (maxHardwareDecoderLimits != null) {
            maxHardwareDecoderLimits.put(mimeType, maxHardwareDecoderCount);
        }
    }

    public abstract void handleUserLeave(String userID);

    public abstract void setRoomState(RoomState roomState);

    public abstract void removeUser(String userID);

    public abstract void updateUserInfo(String userId, UpdateUserInfo updateUserInfo);

    /**
     * destroy calls this after nativeDestroy; going through destroy also takes the client off the
     * static list that uninitGlobals drains.
     */
    public abstract void release();

    public abstract void handleRemoteStop(String userID);

    public abstract void setVideoSize(int streamID, int videoType);

    public abstract VloudUser getUser(String userId);

    public abstract void setVideoRotation(int rotation, int videoTransform);

    public abstract void joinRoom(JoinConfig joinConfig, String roomId);

    public abstract void leaveRoom();

    public abstract void setRemoteVideoState(String userId, int state);

    public abstract void setRemoteAudioState(String userId);

    /**
     * Acts on the shared static audio module, so it affects every client, and does nothing before
     * initGlobals.
     */
    public void disableAudioRecord() {
        if (audioDeviceModule != null) {
            audioDeviceModule.setAudioRecordEnable(false);
        }
    }

    /**
     * Like disableAudioRecord, this toggles recording on the shared module for all clients and
     * does nothing without one.
     */
    public void enableAudioRecord() {
        if (audioDeviceModule != null) {
            audioDeviceModule.setAudioRecordEnable(true);
        }
    }

    public abstract void stopPublish();

    public abstract void addStream(@NonNull VloudStream stream);

    public abstract void sendCustomMessage(String type, String message);

    public abstract void addDevice(VloudDevice device);

    public abstract void sendMessage(int msgType, String toUserId, String msg);

    public abstract void setPublishState(boolean active, String streamId);

    public abstract void setAudioPublishEnabled(boolean enabled);

    public abstract long getStreamId(int share);

    public abstract void setUserId(String userId);

    public abstract long getNativeHandle(String streamId);

    public abstract void startCapture(@NonNull Presence renderTarget);

    public abstract void startCaptureWithSize(@NonNull Presence renderTarget, long width, long height);

    public abstract void setRenderMode(int renderMode);

    public abstract void setRenderTarget(@NonNull Presence renderTarget, String streamId);

    public abstract void stopCapture(@NonNull Presence renderTarget);

    public abstract void removeRenderTarget(@NonNull Presence renderTarget);

    public abstract void setObserver(@NonNull VloudClientObserver observer);

    public abstract void setVideoBitrate(int bitrate);

    public abstract void setVideoResolution(int width, int height);

    public abstract void connect(VloudConnectConfig connectConfig);

    public abstract void setVideoFps(int fps);

    public abstract void setMusicObserver(int streamId, VloudMusicObserver observer);

    public abstract void setMusicVolume(int streamId, float volume);

    public abstract void setMusicPosition(int streamId, int durationMs);

    public abstract void setMusicPitch(int streamId, int pitch);

    public abstract void setMusicSpeed(int streamId, float speed);

    public abstract void setAudioProfile(@NonNull int audioProfile);

    public abstract void setVideoProfile(int videoProfile);

    public abstract boolean isSupported(MusicPlayInfo capability);

    public abstract void setAudioMode(int audioMode);

    public abstract void setRenderOptions(@NonNull Presence renderView, Boolean mirror, String clipType, String mode);

    public abstract void removeStream(@NonNull VloudStream vloudStream);

    /**
     * Handed to GlobalSettings by setDegradationPreference.
     */
    public enum DegradationPreference {
        DISABLED,
        FRAMERATE,
        RESOLUTION,
        BALANCED,
    }
}
