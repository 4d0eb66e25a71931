package org.jaltavia.webrtc.sdk.audio;

import java.nio.ByteBuffer;

/**
 * Takes PCM audio: the samples, bits per sample, sample rate, channel count and audio format.
 */
public interface AudioSink {
    void onData(ByteBuffer data, int bitsPerSample, int sampleRate, int channels, int audioFormat);
}
