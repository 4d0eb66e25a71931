package helper;

import org.jaltavia.webrtc.sdk.audio.AudioSink;

import core.GlobalSettings;

/**
 * The sinks of the local microphone audio: they are fed from the recorded samples.
 */
public final class LocalAudioSinkManager {
    private static final LocalAudioSinkManager instance = new LocalAudioSinkManager();

    private LocalAudioSinkManager() {
    }

    public static LocalAudioSinkManager getInstance() {
        return instance;
    }

    public void addSink(AudioSink sink) {
        GlobalSettings.getAudioSamplesProcessor().addSink(sink);
    }

    public void removeSink(AudioSink sink) {
        GlobalSettings.getAudioSamplesProcessor().removeSink(sink);
    }
}
