/*
 * Receives captured microphone samples from the audio device module, keeps only 16-bit PCM, and
 * posts each batch to a worker thread. That thread appends the batch to a raw .pcm file while
 * dumping is on and passes a copy to every registered AudioSink. startDump only sets a flag: the
 * file is opened on the next sample batch under the lock, and stopDump closes it and resets the
 * byte count. The sink list is changed only by posts to the worker thread. releaseThread nulls the
 * handler, so it must be the last call on an instance.
 */
package audio;

import android.media.AudioFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.baijiayun.ContextUtils;
import com.baijiayun.audio.JavaAudioDeviceModule;
import com.baijiayun.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.jaltavia.webrtc.sdk.audio.AudioSink;

/**
 * 本地音频数据分派器
 */
public class RawAudioDumper implements JavaAudioDeviceModule.SamplesReadyCallback {

    private static final String TAG = "LocalAudioDataPipe";

    /**
     * Size cap for one file. The check runs before each write, so a file can exceed the cap by up
     * to one batch.
     */
    private static final long MAX_FILE_SIZE = 58348800L;

    private OutputStream outputStream;
    /**
     * Bytes appended to the current file; reset when a file is opened and when dumping stops.
     */
    private long bytesWritten;

    /**
     * Guards dumping and the opening, writing and closing of outputStream between the audio
     * callback, the worker thread and start/stop callers.
     */
    private final Object lock = new Object();

    /**
     * Set by startDump and cleared by stopDump; it only requests a file, which the capture
     * callback then opens.
     */
    private boolean dumping;

    private Handler handler;

    private HandlerThread workerThread;

    private final LinkedList<AudioSink> sinks;

    /**
     * 本地音频分派器构造方法
     */
    public RawAudioDumper() {
        // The thread must be started before its looper is read for the handler, so each instance
        // owns a running thread until releaseThread.
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        sinks = new LinkedList<>();
    }

    private boolean isExternalStorageMounted() {
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    private void addSinkOnThread(AudioSink sink) {
        sinks.add(sink);
    }

    private void writeSamples(JavaAudioDeviceModule.AudioSamples audioSamples) {
        synchronized (lock) {
            if (outputStream != null) {
                try {
                    // Once the cap is reached, batches are left out of the file, but the sink
                    // dispatch below still runs for them.
                    if (bytesWritten < MAX_FILE_SIZE) {
                        outputStream.write(audioSamples.getData());
                        bytesWritten += audioSamples.getData().length;
                    }
                } catch (IOException e) {
                    Log.w(TAG, "Failed to write audio to file: " + e.getMessage());
                }
            }
        }

        // Each batch is copied into a new direct buffer and flipped so reading starts at position
        // 0; the same buffer object is handed to each sink in turn.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(audioSamples.getData().length);
        byteBuffer.put(audioSamples.getData());
        byteBuffer.flip();

        for (AudioSink sink : sinks) {
            // Sinks are always told 16 bits per sample. Only 16-bit PCM gets this far.
            sink.onData(byteBuffer, 16, audioSamples.getSampleRate(), audioSamples.getChannelCount(), audioSamples.getAudioFormat());
        }
    }

    private void removeSinkOnThread(AudioSink sink) {
        sinks.remove(sink);
    }

    /**
     * 添加自定义 Sink 类
     *
     * @param sink 自定义 Sink 类型
     */
    public void addSink(AudioSink sink) {

        handler.post(() -> addSinkOnThread(sink));

    }

    /**
     * 释放线程
     *
     */
    @RequiresApi(api = 18)
    public void releaseThread() {
        if (workerThread != null) {
            // quitSafely lets posts already queued, such as pending writes, run before the looper
            // stops; the join waits up to 2000 ms for them.
            workerThread.quitSafely();
            try {
                workerThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
            workerThread = null;
            handler = null;
        }
    }

    /**
     * 移除自定义 Sink 类
     *
     * @param sink 自定义 Sink 类型
     */
    public void removeSink(AudioSink sink) {
        handler.post(() -> removeSinkOnThread(sink));
    }

    /**
     * 存储本地采集的音频
     *
     * @return boolean
     */
    public boolean startDump() {
        // Returns false without changing any state when external storage is not mounted; no file
        // is opened here.
        if (!isExternalStorageMounted()) {
            return false;
        }
        synchronized (lock) {
            LogUtil.i(TAG, "start dump raw audio data");
            dumping = true;
            return true;
        }
    }

    /**
     * 停止 dump 音频数据
     *
     */
    public void stopDump() {
        synchronized (lock) {
            LogUtil.i(TAG, "stop dump raw audio data");
            dumping = false;

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "Failed to close raw audio file: " + e.getMessage());
                }
                outputStream = null;
            }
            // Resetting the count gives the next dump session the full size allowance.
            bytesWritten = 0;
        }
    }

    /**
     * Called with lock held. It returns early when a file is already open, so repeated batches
     * while dumping keep writing to one file.
     */
    private void openOutputFile(int sampleRate, int channelCount) {
        if (outputStream != null) {
            return;
        }
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
        File externalFilesDir = ContextUtils.getApplicationContext().getExternalFilesDir(null);
        String dir;
        // Falls back to the shared external storage root when the app-specific directory is
        // missing.
        if (externalFilesDir != null && externalFilesDir.exists()) {
            dir = externalFilesDir.getPath();
        } else {
            dir = Environment.getExternalStorageDirectory().getPath();
        }
        // Example: 48000 Hz with 2 channels gives BRTC_recorded_audio_16bits_48000Hz_stereo_ plus
        // a yyyyMMdd-HHmmss timestamp and .pcm; any channel count other than 1 is labelled stereo.
        String fileName = dir + File.separator + "BRTC_recorded_audio_16bits_"
                + String.valueOf(sampleRate) + "Hz"
                + (channelCount == 1 ? "_mono_" : "_stereo_")
                + format.format(new Date(System.currentTimeMillis()))
                + ".pcm";
        File outputFile = new File(fileName);
        try {
            outputStream = new FileOutputStream(outputFile);
        } catch (FileNotFoundException e) {
            // On failure outputStream stays null, so the next sample batch tries to open a file
            // again.
            LogUtil.e(TAG, "Failed to open raw audio output file: " + e.getMessage());

        }
        LogUtil.i(TAG, "Open raw audio output file: " + fileName);
    }


    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
        if (audioSamples.getAudioFormat() != AudioFormat.ENCODING_PCM_16BIT) {
            // 不支持的音频数据格式，直接丢弃
            return;
        }

        synchronized (lock) {
            // The file is opened on the capture thread, using the sample rate and channel count of
            // the first batch after startDump.
            if (dumping && outputStream == null) {
                openOutputFile(audioSamples.getSampleRate(), audioSamples.getChannelCount());
                bytesWritten = 0;
            }
        }

        // With no sinks and no open file, nothing is posted.
        if (sinks.size() == 0 && outputStream == null) {
            return;
        }

        // The samples object is passed by reference and written later on the worker thread, off
        // the capture thread.
        handler.post(() -> writeSamples(audioSamples));
    }
}
