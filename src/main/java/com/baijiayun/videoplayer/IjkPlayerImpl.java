/*
 * Wraps an IjkMediaPlayer behind the AbstractPlayer interface. It keeps a PlayerStatus that
 * decides which native calls are allowed, and it reports each change as a numbered event or error
 * bundle. openSource builds or resets the native player, attaches the listener fields, sets the
 * data source and starts asynchronous preparation. Until preparation finishes, most calls only
 * record targetState and seekWhenPrepared; the prepared listener then seeks, pauses and applies
 * the recorded target. Native callbacks come back through the listener fields as status updates
 * and notifications, and HTTP 4xx results are posted to the main thread.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import tv.danmaku.ijk.media.bjplayer.AbstractMediaPlayer;
import tv.danmaku.ijk.media.bjplayer.IMediaPlayer;
import tv.danmaku.ijk.media.bjplayer.IjkMediaPlayer;

/**
 * 封装ijkplayer的{@link IMediaPlayer}
 * 此类提供了{@link AbstractPlayer}的实现
 */

public class IjkPlayerImpl extends AbstractPlayer {

    /**
     * Created in the constructor and created again by openSource only when null; every public
     * method checks hasPlayer before touching it.
     */
    public IjkMediaPlayer mediaPlayer;
    /**
     * Read again from the native player when preparation completes and on each size change.
     */
    public int videoWidth, videoHeight;
    public Context context;
    /**
     * Position in ms to seek to once preparation completes; 0 means none. start(int) sets it only
     * for positive values, and it is cleared after the seek in onPrepared or when video rendering
     * starts.
     */
    public int seekWhenPrepared;
    /**
     * The state callers asked for, recorded even when the current status blocks the call, so
     * onPrepared can apply it: STARTED starts, PAUSED pauses, STOPPED or IDLE resets, and any
     * other value leaves the player paused.
     */
    public PlayerStatus targetState;

    public IjkPlayerImpl(Context context) {
        this.context = context;
        initMediaPlayer();
    }

    @Override
    public void destroy() {
        // Status goes to IDLE and listeners are removed before release, so no native callback
        // reaches this object during teardown.
        if (hasPlayer()) {
            updateStatus(PlayerStatus.STATE_IDLE);
            clearListeners();
            mediaPlayer.release();
            notifyEvent(-99009, null);
        }
    }

    @Override
    public int getAudioSessionId() {
        if (hasPlayer()) {
            return mediaPlayer.getAudioSessionId();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // The position is read only in states where the native player has media loaded; in IDLE,
        // INITIALIZED, STOPPED or ERROR the result is 0.
        if (hasPlayer() && (getPlayerState() == PlayerStatus.STATE_PREPARED ||
                getPlayerState() == PlayerStatus.STATE_STARTED ||
                getPlayerState() == PlayerStatus.STATE_PAUSED ||
                getPlayerState() == PlayerStatus.STATE_PLAYBACK_COMPLETED)) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public String getDataSource() {
        if (hasPlayer()) {
            return mediaPlayer.getDataSource();
        } else {
            return null;
        }
    }

    @Override
    public int getDuration() {
        // Duration stays 0 until preparation. This makes seekTo drop every non-negative request
        // before then, because msec < 0 fails.
        if (hasPlayer() && getPlayerState() != PlayerStatus.STATE_ERROR && getPlayerState() != PlayerStatus.STATE_INITIALIZED && getPlayerState() != PlayerStatus.STATE_IDLE) {
            return (int) mediaPlayer.getDuration();
        }
        return 0;

    }

    @Override
    public IjkMediaPlayer getMediaPlayer() {
        return hasPlayer() ? mediaPlayer : null;
    }

    @Override
    public int getVideoHeight() {
        if (hasPlayer()) {
            return mediaPlayer.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        if (hasPlayer()) {
            return mediaPlayer.getVideoSarDen();
        }
        // Without a player the aspect ratio falls back to 1/1, so a caller dividing num by den
        // never sees a zero denominator.
        return 1;
    }

    @Override
    public int getVideoSarNum() {
        if (hasPlayer()) {
            return mediaPlayer.getVideoSarNum();
        }
        return 1;
    }

    @Override
    public int getVideoWidth() {
        if (hasPlayer()) {
            return mediaPlayer.getVideoWidth();
        }
        return 0;
    }

    @Override
    public boolean isLooping() {
        return hasPlayer() && mediaPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        if (hasPlayer() && getPlayerState() != PlayerStatus.STATE_ERROR) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() {
        // Status goes to PAUSED and the position is reported whatever the current state.
        // targetState is set even with no player or after an exception, so a pending preparation
        // ends paused.
        try {
            if (hasPlayer()) {
                mediaPlayer.pause();
                updateStatus(PlayerStatus.STATE_PAUSED);
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("int_arg1",getCurrentPosition());
                notifyEvent(-99005,bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        targetState = PlayerStatus.STATE_PAUSED;

    }

    @Override
    public void reset() {
        // Also sets targetState to IDLE, so a later onPrepared resets the player instead of
        // starting it.
        if (hasPlayer()) {
            mediaPlayer.reset();
            updateStatus(PlayerStatus.STATE_IDLE);
            notifyEvent(-99008, null);
        }
        targetState = PlayerStatus.STATE_IDLE;

    }

    @Override
    public void resume() {
        try {
            // Only a PAUSED player is restarted. In other states only targetState changes, so a
            // player that is still preparing starts once onPrepared runs.
            if (hasPlayer() && getPlayerState() == PlayerStatus.STATE_PAUSED) {
                mediaPlayer.start();
                updateStatus(PlayerStatus.STATE_STARTED);
                notifyEvent(-99006, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        targetState = PlayerStatus.STATE_STARTED;

    }

    @Override
    public void seekTo(int msec) {
        // The seek event carries the requested position and is sent before the native seek. With
        // duration 60000, seekTo(60000) is ignored, while seekTo(59999) goes ahead in PREPARED,
        // STARTED, PAUSED or PLAYBACK_COMPLETED.
        if (hasPlayer() && msec < getDuration()) {
            if (getPlayerState() == PlayerStatus.STATE_PREPARED ||
                    getPlayerState() == PlayerStatus.STATE_STARTED ||
                    getPlayerState() == PlayerStatus.STATE_PAUSED ||
                    getPlayerState() == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("int_data", msec);
                notifyEvent(-99013, bundle);
                mediaPlayer.seekTo(msec);
            }
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        if (hasPlayer()) {
            mediaPlayer.setAudioStreamType(streamType);
        }
    }

    @Override
    public void setDataSource(VideoDataSourceHelper sourceHelper) {
        String videoUri = sourceHelper.getVideoUri();
        // An empty URI is ignored. The decryption data is looked up by the URL without its query
        // parameters, while openSource receives the full URI.
        if (!TextUtils.isEmpty(videoUri)) {
            openSource(videoUri, sourceHelper.getXorSourceData(VideoPlayerUtils.getUrlWithoutParams(videoUri)));
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        try {
            if (hasPlayer()) {
                mediaPlayer.setDisplay(surfaceHolder);
                notifyEvent(-99002, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLooping(boolean loop) {
        if (hasPlayer()) {
            mediaPlayer.setLooping(loop);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (hasPlayer()) {
            mediaPlayer.setSpeed(speed);

            Bundle bundle = BundlePool.obtain();
            bundle.putFloat("float_data", speed);
            notifyEvent(-99053, bundle);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            if (hasPlayer()) {
                mediaPlayer.setSurface(surface);
                notifyEvent(-99003, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (hasPlayer()) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void start() {
        if (hasPlayer()) {
            // PREPARED, PAUSED and PLAYBACK_COMPLETED can start. A STARTED player is not started
            // again, and earlier states only record targetState for onPrepared to apply.
            if (getPlayerState() == PlayerStatus.STATE_PREPARED ||
                    getPlayerState() == PlayerStatus.STATE_PAUSED ||
                    getPlayerState() == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                mediaPlayer.start();
                updateStatus(PlayerStatus.STATE_STARTED);
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("int_arg2", getCurrentPosition());
                notifyEvent(-99004, bundle);
            }
        }
        targetState = PlayerStatus.STATE_STARTED;
        BJLog.d("IjkPlayer", "start...");
    }

    @Override
    public void start(int msec) {
        // 记录准备完成后需要 seek 的位置
        if (msec > 0) {
            seekWhenPrepared = msec;
        }
        // Without a player neither start nor targetState changes; only the seek position is kept.
        if (hasPlayer()) {
            start();
        }
    }

    @Override
    public void stop() {
        if (hasPlayer()) {
            if (getPlayerState() == PlayerStatus.STATE_PREPARED ||
                    getPlayerState() == PlayerStatus.STATE_STARTED ||
                    getPlayerState() == PlayerStatus.STATE_PAUSED ||
                    getPlayerState() == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                // The position is read while the status still allows it.
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("int_arg1", getCurrentPosition());
                mediaPlayer.stop();
                updateStatus(PlayerStatus.STATE_STOPPED);
                notifyEvent(-99007, bundle);
            }
        }
        targetState = PlayerStatus.STATE_STOPPED;
    }

    public final void clearListeners() {
        // Detaches every listener that openSource attaches, so reuse clears and re-adds the same
        // set.
        AbstractMediaPlayer player = mediaPlayer;
        if (player == null) {
            return;
        }

        player.setOnPreparedListener(null);
        mediaPlayer.setOnVideoSizeChangedListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnInfoListener(null);
        mediaPlayer.setOnSeekCompleteListener(null);
        mediaPlayer.setOnBufferingUpdateListener(null);
        mediaPlayer.setOnNativeInvokeListener(null);
    }

    public final void openSource(String videoPath, PBEv2FileData xorSourceData) {
        try {

            // A first open creates the player. Reuse stops, resets and detaches it, which sets
            // status and targetState to IDLE before both are overwritten below.
            if (mediaPlayer == null) {
                mediaPlayer = createMediaPlayer();
            } else {
                stop();
                reset();
                clearListeners();
            }
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnNativeInvokeListener(nativeInvokeListener);

            File filesDir = context.getFilesDir();

            // Any log file left from an earlier session is deleted, then the same path goes to the
            // native player; the result of the delete is only logged.
            File file = new File(filesDir, "ijk_-10000");
            boolean deleted = file.delete();
            BJLog.d("IjkPlayer", "ijk_-1000 delete:" + deleted);
            mediaPlayer.setLogFilePath(file.getAbsolutePath());
            // INITIALIZED keeps getCurrentPosition and getDuration at 0 until preparation
            // completes.
            updateStatus(PlayerStatus.STATE_INITIALIZED);

            // Local paths are opened as given, with no uuid added; when decryption data exists,
            // its source and file length go along with the path.
            if (videoPath.startsWith("/")) {//判断是否为本地路径
                if (xorSourceData != null) {
                    mediaPlayer.setDataSource(videoPath, xorSourceData.xorSource, xorSourceData.fileLength);
                } else {
                    mediaPlayer.setDataSource(videoPath);
                }
            } else {
                String uuid = VideoPlayerUtils.getUUID(context);
                try {
                    URI uri = new URI(videoPath);
                    // The device UUID is added as a query parameter: "v.mp4" becomes
                    // "v.mp4?uuid=X", and "v.mp4?t=1" becomes "v.mp4?t=1&uuid=X".
                    if (uri.getQuery() == null) {
                        videoPath += "?";
                    } else {
                        videoPath += "&";
                    }
                    videoPath += "uuid=" + uuid;
                    if (xorSourceData != null) {
                        mediaPlayer.setDataSource(videoPath, xorSourceData.xorSource, xorSourceData.fileLength);
                    } else {
                        mediaPlayer.setDataSource(videoPath);
                    }
                } catch (URISyntaxException e) {
                    // If the path is not a valid URI, no data source is set, and the method still
                    // goes on to configure and prepare.
                    e.printStackTrace();
                }
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            try {
                // With PREPARED as the target, onPrepared leaves the player paused unless a later
                // start, pause, stop or reset changes the target.
                targetState=PlayerStatus.STATE_PREPARED;
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                // A prepareAsync failure reports 10080 in int_arg1. Unlike the outer catch, it
                // leaves status and targetState unchanged and still sends the open event below.
                e.printStackTrace();
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("int_arg1", 10080);
                notifyError(-88011, bundle);
            }
            Bundle bundle = BundlePool.obtain();
            bundle.putString("string_data", videoPath);
            // For remote sources the reported path includes the added uuid parameter.
            notifyEvent(-99001, bundle);
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure while opening marks both status and targetState as ERROR and
            // reports 10081 under the same error code, so onPrepared will not start the player.
            updateStatus(PlayerStatus.STATE_ERROR);
            targetState = PlayerStatus.STATE_ERROR;
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", 10081);
            notifyError(-88011, bundle);
        }
    }

    public final IjkMediaPlayer createMediaPlayer() {
        IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
        // The native log level is set through a static call on each creation, chosen by the SDK
        // develop-mode flag.
        IjkMediaPlayer.native_setLogLevel(BJYPlayerSDK.IS_DEVELOP_MODE ? IjkMediaPlayer.IJK_LOG_DEBUG : IjkMediaPlayer.IJK_LOG_ERROR);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1); // 开启硬解码
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1); // 开启精准seek
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1); // 根据视频旋转角度 自动旋转
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1); // 设置音频输出 opensles
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 25);

        // Stops the player from playing by itself after preparation, so onPrepared decides what
        // happens through targetState.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_queue_size", 1024*1024);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 10000000);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        return mediaPlayer;
    }

    public final void initMediaPlayer() {
        mediaPlayer = createMediaPlayer();
    }


    /**
     * 由 IjkMediaPlayer消息系统 回调
     */
    public IjkMediaPlayer.OnNativeInvokeListener nativeInvokeListener = (what, bundle) -> onNativeInvoke(what, bundle);

    /**
     *  由 IjkMediaPlayer消息系统 回调 配合 nativeInvokeListener 使用
     */
    private boolean onNativeInvoke(int what, Bundle bundle) {
        //HTTP 4xx 错误切到主线程上报
        switch (what) {
            // After an HTTP open or seek, a missing "http_code" reads 0 and is not reported.
            // Returning false leaves the native handling unchanged.
            case IjkMediaPlayer.OnNativeInvokeListener.EVENT_DID_HTTP_OPEN:
            case IjkMediaPlayer.OnNativeInvokeListener.EVENT_DID_HTTP_SEEK:
                // Only the HTTP open and seek events are checked, because the switch has no other
                // cases: a 404 is reported, while a 302 or 500 is not.
                int httpCode = bundle.getInt("http_code", 0);
                if (httpCode >= 400 && httpCode < 500) {
                    // The report is posted to the main looper, so notifyError runs there while
                    // this callback returns at once.
                    new Handler(Looper.getMainLooper()).post(() -> postHttpError(httpCode));
                }
        }
        return false;
    }

    private void postHttpError(int httpCode) {
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_arg1", httpCode);
        notifyError(-88019, bundle);
    }

    public IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            BJLog.d("IjkPlayer", "onPrepared...");
            // Status is set first so that getCurrentPosition and seekTo below pass their state
            // checks.
            updateStatus(PlayerStatus.STATE_PREPARED);

            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", getCurrentPosition());
            notifyEvent(-99018, bundle);

            videoWidth = iMediaPlayer.getVideoWidth();
            videoHeight = iMediaPlayer.getVideoHeight();

            // For example, start(30000) before preparation seeks to 30000 here, provided the
            // duration is longer, and then clears the value so it is not used again.
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            // The native player is paused without a status change, so the status stays PREPARED
            // and start() or pause() below accepts it.
            mediaPlayer.pause();
            BJLog.d("IjkPlayer", "mTargetState = "+targetState);
            if (targetState == PlayerStatus.STATE_STARTED) {
                start();
            } else if (targetState == PlayerStatus.STATE_PAUSED) {
                pause();
            } else if (targetState == PlayerStatus.STATE_STOPPED || targetState == PlayerStatus.STATE_IDLE) {
                reset();
            }
        }
    };

    public IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int w, int h, int sar_num, int sar_den) {
            // Width and height are read from the player rather than taken from w and h, while the
            // sar values come from the callback.
            videoWidth = iMediaPlayer.getVideoWidth();
            videoHeight = iMediaPlayer.getVideoHeight();
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", videoWidth);
            bundle.putInt("int_arg2", videoHeight);
            bundle.putInt("int_arg3", sar_num);
            bundle.putInt("int_arg4", sar_den);

            notifyEvent(-99017, bundle);
        }
    };

    public IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            updateStatus(PlayerStatus.STATE_PLAYBACK_COMPLETED);
            // PLAYBACK_COMPLETED matches no branch in onPrepared, so a later preparation without a
            // new start call stays paused.
            targetState=PlayerStatus.STATE_PLAYBACK_COMPLETED;
            notifyEvent(-99016, null);
        }
    };
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            BJLog.d("onInfoM", "" + what + ":" + extra);
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_VIDEO_RENDERING_START");
                    // Rendering start also clears any pending seek position, so it is not applied
                    // again.
                    seekWhenPrepared = 0;
                    notifyEvent(-99015, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_BUFFERING_START:");
                    Bundle bundleStart = BundlePool.obtain();
                    bundleStart.putInt("int_arg1", getCurrentPosition());
                    notifyEvent(-99010, bundleStart);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_BUFFERING_END:");
                    Bundle bundleEnd = BundlePool.obtain();
                    bundleEnd.putInt("int_arg2", getCurrentPosition());
                    notifyEvent(-99011, bundleEnd);
                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_BAD_INTERLEAVING:");
                    notifyEvent(-99025, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_NOT_SEEKABLE:");
                    notifyEvent(-99026, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_METADATA_UPDATE:");
                    notifyEvent(-99027, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_TIMED_TEXT_ERROR:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_TIMED_TEXT_ERROR:");
                    notifyEvent(-99028, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    notifyEvent(-99029, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    notifyEvent(-99030, null);
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                    Bundle bundleRotation = BundlePool.obtain();
                    bundleRotation.putInt("int_data", extra);
                    notifyEvent(-99020, bundleRotation);
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    BJLog.d("IjkPlayer", "MEDIA_INFO_AUDIO_RENDERING_START:");
                    notifyEvent(-99021, null);
                    break;
            }
            // Every info code is reported as handled, including codes not matched above.
            return true;
        }
    };

    public IMediaPlayer.OnSeekCompleteListener seekCompleteListener = (mp) -> onSeekComplete(mp);

    private void onSeekComplete(IMediaPlayer mp) {
        BJLog.d("IjkPlayer", "EVENT_CODE_SEEK_COMPLETE");
        notifyEvent(-99014, null);
    }

    public IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            BJLog.d("IjkPlayer", "Error: " + what + "," + extra);
            // Status and targetState both become ERROR, which makes isPlaying false and
            // getDuration 0; the native what code is passed as int_arg1.
            updateStatus(PlayerStatus.STATE_ERROR);
            targetState=PlayerStatus.STATE_ERROR;
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", what);
            notifyError(-88011, bundle);
            return true;
        }
    };

    public IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = (mp, percent) -> onBufferingUpdate(mp, percent);

    private void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // The percent goes to the base class unchanged; no event is sent from here.
        updateBufferPercentage(percent);
    }

    public final boolean hasPlayer() {
        return mediaPlayer != null;
    }
}
