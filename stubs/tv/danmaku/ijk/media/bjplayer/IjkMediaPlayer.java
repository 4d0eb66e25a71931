// Stand-in for the ijkplayer fork's IjkMediaPlayer (tv.danmaku.ijk.media.bjplayer), a native
// decoder that no registry serves and no JVM loads. It decodes no picture or sound: it keeps the
// data source, reads an MP4 source's length from its movie header ('mvhd' box), reports prepared,
// or an error when the source cannot be read or has no such header, lets the position advance
// with the clock while playing, and reports completion at the end (or starts over when looping).
package tv.danmaku.ijk.media.bjplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer extends AbstractMediaPlayer {

    public interface OnNativeInvokeListener {
        int EVENT_DID_HTTP_OPEN = 2;
        int EVENT_DID_HTTP_SEEK = 4;

        boolean onNativeInvoke(int what, Bundle args);
    }

    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_ERROR = 6;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;
    private static final int MEDIA_ERROR_UNSUPPORTED = -1010;

    private static int logLevel;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::onEnd;
    private final Map<String, Long> options = new HashMap<>();
    /** Counts the sources opened, so work posted for an earlier one is dropped. */
    private int session;
    private String dataSource;
    private String xorKey;
    private String logFilePath;
    private long duration;
    /** The position when playing last started, seeked or changed speed, and the time it did. */
    private long position;
    private long startedAt;
    private boolean playing;
    private boolean looping;
    private float speed = 1f;
    private OnNativeInvokeListener onNativeInvokeListener;

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setLogFilePath(String path) {
        logFilePath = path;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        onNativeInvokeListener = listener;
    }

    public void setDataSource(String path) {
        setDataSource(path, null, 0);
    }

    /** A local file whose bytes are XORed with the key, as the downloader keeps protected videos. */
    public void setDataSource(String path, String xorKey, long fileLength) {
        dataSource = path;
        this.xorKey = xorKey;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        final int current = session;
        handler.post(() -> {
            if (current != session) {
                return;
            }
            try {
                duration = readDuration();
            } catch (IOException e) {
                error(MEDIA_ERROR_IO);
                return;
            }
            if (duration <= 0) {
                error(MEDIA_ERROR_UNSUPPORTED);
            } else if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
    }

    /** Milliseconds, from the first 'mvhd' box in the source's first 64 KiB; 0 without one. */
    private long readDuration() throws IOException {
        byte[] head = new byte[64 * 1024];
        int n = 0;
        try (InputStream in = dataSource.startsWith("/") ? new FileInputStream(dataSource)
                : new URL(dataSource).openStream()) {
            for (int read; n < head.length && (read = in.read(head, n, head.length - n)) > 0; ) {
                n += read;
            }
        }
        if (xorKey != null && !xorKey.isEmpty()) {
            byte[] key = xorKey.getBytes();
            for (int i = 0; i < n; i++) {
                head[i] ^= key[i % key.length];
            }
        }
        ByteBuffer buffer = ByteBuffer.wrap(head, 0, n);
        for (int i = 4; i + 36 <= n; i++) {
            if (head[i] == 'm' && head[i + 1] == 'v' && head[i + 2] == 'h' && head[i + 3] == 'd') {
                boolean version1 = head[i + 4] == 1;
                long timescale = buffer.getInt(i + (version1 ? 24 : 16)) & 0xFFFFFFFFL;
                long units = version1 ? buffer.getLong(i + 28) : buffer.getInt(i + 20) & 0xFFFFFFFFL;
                return timescale == 0 ? 0 : units * 1000 / timescale;
            }
        }
        return 0;
    }

    private void error(int extra) {
        if (onErrorListener != null) {
            onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, extra);
        }
    }

    public void start() {
        if (!playing && duration > 0) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(end);
    }

    public void stop() {
        pause();
    }

    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, duration));
        startedAt = SystemClock.uptimeMillis();
        if (playing) {
            scheduleEnd();
        }
        final int current = session;
        handler.post(() -> {
            if (current == session && onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(this);
            }
        });
    }

    public void reset() {
        session++;
        handler.removeCallbacks(end);
        dataSource = null;
        xorKey = null;
        duration = 0;
        position = 0;
        playing = false;
    }

    public void release() {
        reset();
        onNativeInvokeListener = null;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        handler.postDelayed(end, (long) ((duration - position) / speed));
    }

    private void onEnd() {
        position = duration;
        if (looping) {
            position = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        } else {
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        }
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    public long getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setSpeed(float speed) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
        if (playing) {
            scheduleEnd();
        }
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** No picture is decoded: no size, a square pixel. */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    public int getVideoSarNum() {
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    public int getAudioSessionId() {
        return 0;
    }

    // No sound or picture goes out, so the output settings below have nothing to act on.
    public void setAudioStreamType(int streamType) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setSurface(Surface surface) {
    }

    public void setVolume(float left, float right) {
    }
}
