/*
 * Feeds recorded samples to RawAudioDumper under Robolectric and checks both of its outputs. These
 * are sinks added with addSink, which get the samples on a worker thread, and a dump file in the
 * app's external files folder. Each test ends with releaseThread.
 */
package audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.baijiayun.ContextUtils;
import com.baijiayun.audio.JavaAudioDeviceModule;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RawAudioDumperTest {

    private static JavaAudioDeviceModule.AudioSamples samples(byte... data) {
        // One channel at 48000 Hz, as the dump file name below also shows.
        return new JavaAudioDeviceModule.AudioSamples(2, 1, 48000, data);
    }

    @Test
    public void sinksGetTheSamplesReadyToRead() throws Exception {
        RawAudioDumper dumper = new RawAudioDumper();
        CountDownLatch got = new CountDownLatch(1);
        byte[][] read = new byte[1][];
        // Copies what remains from the buffer's position, so the buffer must arrive positioned at
        // the start of the samples.
        dumper.addSink((ByteBuffer data, int bits, int rate, int channels, int format) -> {
            read[0] = new byte[data.remaining()];
            data.get(read[0]);
            got.countDown();
        });
        // the sink is added on the worker thread: deliver until it is there
        for (int i = 0; i < 100 && got.getCount() > 0; i++) {
            // Up to 100 rounds of 50 ms, about five seconds in all, each delivering the same four
            // bytes.
            dumper.onWebRtcAudioRecordSamplesReady(samples((byte) 1, (byte) 2, (byte) 3, (byte) 4));
            got.await(50, TimeUnit.MILLISECONDS);
        }
        assertArrayEquals(new byte[] {1, 2, 3, 4}, read[0]);
        dumper.releaseThread();
    }

    @Test
    public void dumpWritesTheSamplesWithoutAnySink() throws Exception {
        // The external files folder read below comes from this context, with storage reported as
        // mounted.
        ContextUtils.initialize(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RawAudioDumper dumper = new RawAudioDumper();
        dumper.startDump();
        dumper.onWebRtcAudioRecordSamplesReady(samples((byte) 5, (byte) 6));
        dumper.releaseThread();
        dumper.stopDump();
        // Only the start of the name is matched, and exactly one such file must exist.
        File[] files = ContextUtils.getApplicationContext().getExternalFilesDir(null)
                .listFiles((dir, name) -> name.startsWith("BRTC_recorded_audio_16bits_48000Hz_mono_"));
        assertNotNull(files);
        assertEquals(1, files.length);
        // The file holds just the two sample bytes, with no header.
        assertArrayEquals(new byte[] {5, 6}, Files.readAllBytes(files[0].toPath()));
    }
}
