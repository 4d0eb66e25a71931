// Stand-in for the WebRTC fork's Java audio device module (com.baijiayun.audio), which no registry serves: keeps the
// settings and callbacks it is built with, and the mute, volume and record flags it is given. No
// device is opened: while the native library stand-in has it record, it hands 10 ms of silence
// (48 kHz, mono, 16 bit) to the samples callback every 10 ms, unless recording is disabled, until
// it is released.
package com.baijiayun.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.baijiayun.NativeHandles;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    private final long nativePointer = NativeHandles.next();
    final Builder settings;
    private boolean microphoneMute;
    private boolean speakerMute;
    private boolean speakerPhoneOn;
    private boolean audioRecordEnabled = true;
    private int microphoneVolume = 100;
    private int speakerVolume = 100;

    private static final Map<Long, JavaAudioDeviceModule> modules = new ConcurrentHashMap<>();
    private ScheduledExecutorService recordThread;

    private JavaAudioDeviceModule(Builder settings) {
        this.settings = settings;
        modules.put(nativePointer, this);
    }

    public static JavaAudioDeviceModule forPointer(long nativePointer) {
        return modules.get(nativePointer);
    }

    public synchronized void startRecording() {
        // No timer starts without a samples callback, and a second start while one runs is
        // ignored; in WebRTC the device records whether or not a callback is set.
        if (recordThread != null || settings.samplesReadyCallback == null) {
            return;
        }
        recordThread = Executors.newSingleThreadScheduledExecutor();
        recordThread.scheduleAtFixedRate(() -> {
            if (audioRecordEnabled) {
                settings.samplesReadyCallback.onWebRtcAudioRecordSamplesReady(
                        new AudioSamples(AudioFormat.ENCODING_PCM_16BIT, 1, 48000, new byte[960]));
            }
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopRecording() {
        if (recordThread != null) {
            recordThread.shutdownNow();
            recordThread = null;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Always false in this stub, whereas WebRTC asks the device's audio effects whether the effect
     * is available.
     */
    public static boolean isBuiltInAcousticEchoCancelerSupported() {
        return false;
    }

    public static boolean isBuiltInNoiseSuppressorSupported() {
        return false;
    }

    public static boolean isBuiltInAutomaticGainControlSupported() {
        return false;
    }

    public static class Builder {
        int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        SamplesReadyCallback samplesReadyCallback;
        AudioRecordErrorCallback audioRecordErrorCallback;
        AudioTrackErrorCallback audioTrackErrorCallback;
        AudioRecordStateCallback audioRecordStateCallback;
        AudioTrackStateCallback audioTrackStateCallback;
        boolean useHardwareAcousticEchoCanceler;
        boolean useHardwareNoiseSuppressor;
        boolean useHardwareAutomaticGainControl;

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
            this.samplesReadyCallback = callback;
            return this;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            this.audioRecordErrorCallback = callback;
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            this.audioTrackErrorCallback = callback;
            return this;
        }

        public Builder setAudioRecordStateCallback(AudioRecordStateCallback callback) {
            this.audioRecordStateCallback = callback;
            return this;
        }

        public Builder setAudioTrackStateCallback(AudioTrackStateCallback callback) {
            this.audioTrackStateCallback = callback;
            return this;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            // With the support checks fixed at false, each hardware flag ends false whatever use
            // is.
            this.useHardwareAcousticEchoCanceler = use && isBuiltInAcousticEchoCancelerSupported();
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            this.useHardwareNoiseSuppressor = use && isBuiltInNoiseSuppressorSupported();
            return this;
        }

        public Builder setUseHardwareAutomaticGainControl(boolean use) {
            this.useHardwareAutomaticGainControl = use && isBuiltInAutomaticGainControlSupported();
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    @Override
    public long getNativeAudioDeviceModulePointer() {
        return nativePointer;
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    @Override
    public int getMicrophoneVolume() {
        return microphoneMute || !audioRecordEnabled ? 0 : microphoneVolume;
    }

    @Override
    public int getSpeakerVolume(boolean isVoiceCallMode) {
        return speakerMute ? 0 : speakerVolume;
    }

    @Override
    public void setMicrophoneVolume(int volume) {
        microphoneVolume = volume;
    }

    @Override
    public void setSpeakerPhoneOn(boolean on) {
        speakerPhoneOn = on;
    }

    @Override
    public void setSpeakerVolume(int volume) {
        speakerVolume = volume;
    }

    @Override
    public void setAudioRecordEnable(boolean enable) {
        audioRecordEnabled = enable;
    }

    @Override
    public synchronized void release() {
        stopRecording();
        modules.remove(nativePointer);
    }

    public enum AudioRecordStartErrorCode {
        AUDIO_RECORD_START_EXCEPTION,
        AUDIO_RECORD_START_STATE_MISMATCH
    }

    public enum AudioTrackStartErrorCode {
        AUDIO_TRACK_START_EXCEPTION,
        AUDIO_TRACK_START_STATE_MISMATCH
    }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);

        void onWebRtcAudioTrackRun();
    }

    public interface AudioRecordStateCallback {
        void onWebRtcAudioRecordStart();

        void onWebRtcAudioRecordStop();

        void onWebRtcAudioRecordMicConflict(int recordStatus);
    }

    public interface AudioTrackStateCallback {
        void onWebRtcAudioTrackStart();

        void onWebRtcAudioTrackStop();
    }

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public byte[] getData() {
            return data;
        }
    }
}
