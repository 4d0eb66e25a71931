/*
 * Keeps process-wide settings in static fields, all behind the class lock because every accessor
 * is static synchronized. The log setters store their values and, when NativeLibrary already
 * reports loaded, push them at once through onNativeLibraryLoaded; before that they wait until
 * that method is called. The audio samples processor is created lazily on first request and
 * dropped by reset, so the request after a reset builds a fresh one.
 */
package core;

import com.baijiayun.JNILogging;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;
import com.baijiayun.NativeLibrary;

import org.jaltavia.webrtc.sdk.VloudClient;

import audio.RawAudioDumper;

/**
 * Settings shared by every client. Log settings take effect once the native library is loaded;
 * the others are read when the globals are initialised.
 */
public final class GlobalSettings {
    private static RawAudioDumper audioSamplesProcessor;
    private static String fieldTrials = "";
    private static boolean hardwareAccelerationEnabled = true;
    private static Loggable loggable;
    private static Logging.Severity loggableSeverity = Logging.Severity.LS_INFO;
    private static Logging.Severity logSeverity = Logging.Severity.LS_INFO;
    private static String logFilter;
    private static int logFilterSuffixLength;
    private static Logging.Severity logFilterSeverity;
    private static float captureScale = 1f;
    private static VloudClient.DegradationPreference degradationPreference = VloudClient.DegradationPreference.BALANCED;
    private static boolean audioDumpEnabled;

    private GlobalSettings() {
    }

    public static synchronized RawAudioDumper getAudioSamplesProcessor() {
        // Lazy creation under the class lock means concurrent first callers still share one
        // instance.
        if (audioSamplesProcessor == null) {
            audioSamplesProcessor = new RawAudioDumper();
        }
        return audioSamplesProcessor;
    }

    /** Drops the audio samples processor, whose thread uninitGlobals has ended. */
    public static synchronized void reset() {
        audioSamplesProcessor = null;
    }

    /** Hands the log settings to the native library. */
    public static synchronized void onNativeLibraryLoaded() {
        // Runs on every setter call after loading, so a changed severity replaces the earlier one
        // rather than adding to it.
        Logging.enableLogToDebugOutput(logSeverity);
        // A native sink is injected only once a loggable has been set; severity travels as its
        // enum ordinal.
        if (loggable != null) {
            VloudClient.nativeInjectLoggable(new JNILogging(), loggableSeverity.ordinal());
        }
    }

    public static synchronized String getFieldTrials() {
        return fieldTrials;
    }

    public static synchronized void setFieldTrials(String trials) {
        // Null is stored as the empty string, so getFieldTrials never returns null.
        fieldTrials = trials == null ? "" : trials;
    }

    public static synchronized boolean isHardwareAccelerationEnabled() {
        return hardwareAccelerationEnabled;
    }

    public static synchronized void setLoggable(Loggable newLoggable, Logging.Severity severity) {
        loggable = newLoggable;
        loggableSeverity = severity;
        // Before the library loads, the values only sit in the fields until onNativeLibraryLoaded
        // applies them.
        if (NativeLibrary.isLoaded()) {
            onNativeLibraryLoaded();
        }
    }

    public static synchronized void setLogSeverity(Logging.Severity severity) {
        logSeverity = severity;
        if (NativeLibrary.isLoaded()) {
            onNativeLibraryLoaded();
        }
    }

    public static synchronized void setLogFilter(String filter, int filterSuffixLength, Logging.Severity severity) {
        logFilter = filter;
        logFilterSuffixLength = filterSuffixLength;
        logFilterSeverity = severity;
    }

    public static synchronized void setCaptureScale(float scale) {
        captureScale = scale;
    }

    public static synchronized void setDegradationPreference(VloudClient.DegradationPreference preference) {
        degradationPreference = preference;
    }

    public static synchronized void setAudioDumpEnabled(boolean enabled) {
        audioDumpEnabled = enabled;
    }
}
