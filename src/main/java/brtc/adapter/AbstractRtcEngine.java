/*
 * Provides the shared base for engine adapters. The constructor copies room settings from a
 * RoomConfig, takes the work handler and thread from ThreadManager's default instance, binds a
 * Handler to the main looper and starts NetworkUtil. On API 26 and above it also samples
 * DeviceUtil every 2000 ms on a one-thread scheduler. The build helpers each return a new
 * JsonObject for request parameters, while reportAction and reportActionWithErrorCode fill in zero
 * error codes and funnel into reportActionFull, which serializes an action event and advances
 * eventSeq. Bits set through setStateFlags drive isAudioEnabled and isVideoEnabled, and destroy
 * undoes the constructor's setup.
 */
package brtc.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import common.NetworkInfo;

import androidx.annotation.RequiresApi;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import threading.ThreadManager;

import util.DeviceUtil;
import util.NetworkUtil;

import media.AudioFrameListener;

import json.GsonHelper;
import json.JsonObject;

/**
 * <p>
 * Abstract class for all rtc engine implement adapter, extract base function,
 * such as stream json build function.
 */
public abstract class AbstractRtcEngine implements RtcEngine {

    /**
     * Only the ordinal is kept, in webrtcType: BRTC is 0 and TRTC is 1.
     */
    public enum RtcType {
        BRTC,
        TRTC,
    }

    /**
     * Set by the constructor to TRTC only when sdkType equals "TBRTC" ignoring case, so "tbrtc"
     * gives 1 while "BRTC" or any other string gives 0; sent as webrtcType in every action event.
     */
    public int webrtcType;

    public String roomId;
    /**
     * Not assigned in the constructor; reportActionFull sends whatever value it holds at that
     * moment as the user field.
     */
    public String userId;
    public String collection;
    public int qualityUploadInterval = 2;
    public String sessionId;
    /**
     * Stamped on each action event; reportActionFull reads it and then increments it, so the first
     * event gets 0, and destroy resets it to 0.
     */
    private int eventSeq = 0;

    /**
     * Serializes action events; buildDeviceReport creates its own GsonHelper instead of using this
     * one.
     */
    public GsonHelper jsonHelper = new GsonHelper();

    public Context context;
    /**
     * Delimiter that getParentPath searches for, copied from RoomConfig.
     */
    public String separator;

    public static final String VERSION = "2.0.14";
    /**
     * Created only on API 26 and above, so on older devices it stays null and destroy skips it.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Bound to the context's main looper; once destroy sets it to null, checkMainThread stops
     * checking and postToMainThread drops commands.
     */
    public Handler mainHandler;
    /**
     * The work handler and thread are shared from ThreadManager's default; destroy quits that
     * thread and nulls both fields, after which checkWorkThread passes on any thread.
     */
    public Handler workHandler;
    public HandlerThread workThread;

    /**
     * Config switches read only by isMediaEnabled, separate from the FLAG_AUDIO and FLAG_VIDEO
     * bits of stateFlags.
     */
    private boolean enableAudio;
    private boolean enableVideo;

    //状态值
    private int stateFlags;
    /**
     * Bits of stateFlags. FLAG_AUDIO and FLAG_VIDEO are consulted only when FLAG_ACTIVE is set.
     * For example, stateFlags 3 reads as audio on and video off, while 0 or 4 report both as on.
     */
    private static int FLAG_ACTIVE = 1;
    private static int FLAG_AUDIO = 2;
    private static int FLAG_VIDEO = 4;

    /**
     * Needs a non-null config context, since getMainLooper is called on it, and a non-null
     * sdkType, since compareToIgnoreCase is called on it.
     */
    public AbstractRtcEngine(RoomConfig config, String sdkType) {
        this.roomId = config.roomId;
        this.collection = config.collection;
        this.context = config.context;
        this.separator = config.separator;
        this.qualityUploadInterval = config.qualityUploadInterval;

        workHandler = ThreadManager.getDefault().getWorkHandler();
        workThread = ThreadManager.getDefault().getWorkThread();
        mainHandler = new Handler(context.getMainLooper());

        webrtcType = (sdkType.compareToIgnoreCase("TBRTC") == 0 ?
                RtcType.TRTC : RtcType.BRTC).ordinal();

        enableAudio = config.enableAudio;
        enableVideo = config.enableVideo;

        NetworkUtil networkUtil = NetworkUtil.getInstance(context);
        networkUtil.start();

        // The sampler fires at once and then every 2000 ms at a fixed rate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (scheduler != null) {
                scheduler.shutdown();
                scheduler = null;
            }

            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleAtFixedRate(DeviceUtil::sample,
                    0, 2000, TimeUnit.MILLISECONDS);
        }
    }

    /** Engine calls that the adapter makes only on the adaptee. */
    public abstract void setPriority(int priority);

    public abstract void setLogDirPath(String path);

    public abstract void setAudioFrameListener(AudioFrameListener listener);

    public abstract void setDataChannelId(String id);

    /**
     * True only when the FLAG_ACTIVE bit is set.
     */
    private boolean hasStateFlags() {
        return hasFlag(FLAG_ACTIVE);
    }

    /**
     * Masking and comparing with the flag itself means a multi-bit flag counts as present only if
     * all of its bits are set.
     */
    private boolean hasFlag(int flag) {
        return (stateFlags & flag) == flag;
    }

    /**
     * Returns the text before the last separator, or "" when the separator is absent or only at
     * index 0. With separator "/", "a/b/c" gives "a/b" and "/a" gives "". Both path and separator
     * must be non-null.
     */
    public String getParentPath(String path) {
        int lastDelimiterIdx = path.lastIndexOf(separator);
        String parentPath = "";
        if (lastDelimiterIdx <= 0) {
            return parentPath;
        }

        return path.substring(0, lastDelimiterIdx);
    }

    /**
     * 检查是否在工作线程
     */
    public void checkWorkThread() {
        // Passes when workThread is null, as after destroy; otherwise the caller must be that
        // exact thread.
        if (workThread != null && Thread.currentThread() != workThread) {
            throw new IllegalStateException("Current function executed on thread(" +
                    Thread.currentThread().getName() +
                    "), should on thread(" +
                    workThread.getName() +
                    ")");
        }
    }

    /**
     * 检查是否在主线程
     */
    public void checkMainThread() {
        // Passes when mainHandler is null; otherwise the caller must be the thread of the main
        // looper.
        if (mainHandler != null && Thread.currentThread() != mainHandler.getLooper().getThread()) {
            throw new IllegalStateException("Current function should been executed on main " +
                    "thread instead of thread(" +
                    Thread.currentThread().getName() + ")");
        }
    }

    /**
     * A null thread disables the check.
     */
    public void checkThread(Thread thread) {
        if (thread == null) {
            return;
        }

        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Current function executed on thread(" +
                    Thread.currentThread().getName() +
                    "), expected on thread(" +
                    thread.getName() + ")");
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void destroy() {
        // The steps run in this order: the sampler and network monitor stop first, then the work
        // thread is told to quit after its due messages and is joined for up to 2000 ms. If it has
        // not ended by then, it is still dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (scheduler != null) {
                scheduler.shutdown();
                scheduler = null;
            }
        }

        NetworkUtil.getInstance(context).stop();

        eventSeq = 0;
        if (workThread != null) {
            workThread.quitSafely();
            try {
                workThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt status that the InterruptedException cleared, so callers
                // can still see it.
                Thread.currentThread().interrupt();
            }
            workThread = null;
            workHandler = null;
        }

        mainHandler = null;
    }

    /**
     * Shorthand that sends errorcode 0 and verrorcode 0.
     */
    public String reportAction(String action,
                               JsonObject options,
                               String roomId,
                               String callId,
                               long sendTs,
                               long receiveTs,
                               int success,
                               String comments) {

        return reportActionWithErrorCode(action,
                options,
                roomId,
                callId,
                sendTs,
                receiveTs,
                success,
                comments,
                0);
    }

    /**
     * Passes verrorcode 0 on to reportActionFull.
     */
    public String reportActionWithErrorCode(String action,
                                            JsonObject options,
                                            String roomId,
                                            String callId,
                                            long sendTs,
                                            long receiveTs,
                                            int success,
                                            String comments,
                                            int errorcode) {

        return reportActionFull(action,
                options,
                roomId,
                callId,
                sendTs,
                receiveTs,
                success,
                comments,
                errorcode,
                0);
    }

    /**
     * ts is the time this event is built, while sendTs and receiveTs come from the caller. room
     * comes from the roomId argument, not the field. user is the userId field, not
     * collection. eid is a new random UUID on every call, and seq increases by one per call.
     * options is left out when null.
     */
    public String reportActionFull(String action,
                                    JsonObject options,
                                    String roomId,
                                    String callId,
                                    long sendTs,
                                    long receiveTs,
                                    int success,
                                    String comments,
                                    int errorcode,
                                    int verrorcode) {

        JsonObject params = new JsonObject();
        params.putString("type", "action");
        params.putString("room", roomId);
        params.putString("user", userId);
        params.putString("callId", callId);
        params.putNumber("ts", System.currentTimeMillis());
        params.putString("action", action);
        params.putNumber("sendTs", sendTs);
        params.putNumber("receiveTs", receiveTs);
        params.putString("eid", UUID.randomUUID().toString());
        params.putNumber("seq", eventSeq++);
        params.putNumber("success", success);
        params.putString("platform", "Android");
        params.putString("version", VERSION);
        params.putNumber("webrtcType", webrtcType);
        params.putString("comments", comments);
        params.putNumber("errorcode", errorcode);
        params.putNumber("vErrorcode", verrorcode);
        if (options != null) {
            params.putObject("options", options);
        }

        // Returns the JSON text, not the object.
        return jsonHelper.toJson(params);
    }

    /**
     * Same single-key {"stream": value} shape as buildStreamInfo, buildSubscribeParams,
     * buildUnsubscribeParams, buildMuteParams and buildUnmuteParams; each call returns a new
     * object.
     */
    public JsonObject buildStreamJson(String stream) {
        JsonObject streamObj = new JsonObject();
        streamObj.putString("stream", stream);

        return streamObj;
    }

    public JsonObject buildStreamInfo(String stream) {
        JsonObject streamObj = new JsonObject();
        streamObj.putString("stream", stream);

        return streamObj;
    }

    public int getStateFlags() {
        return stateFlags;
    }

    /**
     * Serialized on the spot with a fresh GsonHelper. device joins manufacturer and model with no
     * space between them, and role is always "anchor".
     */
    public String buildDeviceReport(String comments) {
        JsonObject report = new JsonObject();
        report.putString("platform", "Android");
        report.putString("device", (Build.MANUFACTURER + Build.MODEL));
        report.putString("network", NetworkInfo.getNetworkType());
        report.putString("role", "anchor");
        report.putString("comments", comments);

        return new GsonHelper().toJson(report);
    }

    /**
     * Same device, network, platform and role as buildDeviceReport but returned as an object, with
     * version added and ua and ip set to empty strings.
     */
    public JsonObject buildDeviceInfo() {
        JsonObject dev = new JsonObject();
        dev.putString("device", (Build.MANUFACTURER + Build.MODEL));
        dev.putString("network", NetworkInfo.getNetworkType());
        dev.putString("platform", "Android");
        dev.putString("role", "anchor");
        dev.putString("version", VERSION);
        dev.putString("ua", "");
        dev.putString("ip", "");

        return dev;
    }

    public JsonObject buildReasonParams(String reason) {
        JsonObject reasonObj = new JsonObject();
        reasonObj.putString("reason", reason);

        return reasonObj;
    }

    /**
     * The top level holds the stream name from topic, track presence (hasAudio, hasVideo), enabled
     * state (audioOn, videoOn) and fixed microphoneId and cameraId labels. Encoding settings sit
     * under attribute.video as w, h, fps, bitrate and codec, and under attribute.audio as bitrate
     * and codec.
     */
    public JsonObject buildPublishParams(String source,
                                         String topic,
                                         boolean hasAudio,
                                         boolean hasVideo,
                                         boolean audioOn,
                                         boolean videoOn,
                                         int width,
                                         int height,
                                         int frameRate,
                                         int bitrate,
                                         String videoCodec,
                                         int audioBitrate,
                                         String audioCodec) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.putString("microphoneId", "audio device");
        jsonObject.putString("cameraId", "camera");
        jsonObject.putString("stream", topic);
        jsonObject.putBoolean("audio", hasAudio);
        jsonObject.putBoolean("video", hasVideo);
        jsonObject.putBoolean("audio_enable", audioOn);
        jsonObject.putBoolean("video_enable", videoOn);

        //video properties
        JsonObject video = new JsonObject();
        video.putNumber("w", width);
        video.putNumber("h", height);
        video.putNumber("fps", frameRate);
        video.putNumber("bitrate", bitrate);
        video.putString("codec", videoCodec);

        JsonObject audio = new JsonObject();
        audio.putNumber("bitrate", audioBitrate);
        audio.putString("codec", audioCodec);

        JsonObject attribute = new JsonObject();
        attribute.putObject("video", video);
        attribute.putObject("audio", audio);
        jsonObject.putObject("attribute", attribute);

        return jsonObject;
    }

    public JsonObject buildResolution(int width, int height) {
        JsonObject resolution = new JsonObject();
        resolution.putNumber("w", width);
        resolution.putNumber("h", height);

        return resolution;
    }

    public JsonObject buildMediaParams(boolean audio, boolean video, String topic) {
        JsonObject param = new JsonObject();
        param.putBoolean("audio", audio);
        param.putBoolean("video", video);
        param.putString("stream", topic);

        return param;
    }

    public JsonObject buildSubscribeParams(String topic) {
        JsonObject param = new JsonObject();
        param.putString("stream", topic);

        return param;
    }

    public JsonObject buildUnsubscribeParams(String topic) {
        JsonObject param = new JsonObject();
        param.putString("stream", topic);

        return param;
    }

    public JsonObject buildMuteParams(String stream) {
        JsonObject param = new JsonObject();
        param.putString("stream", stream);

        return param;
    }

    public JsonObject buildUnmuteParams(String stream) {
        JsonObject param = new JsonObject();
        param.putString("stream", stream);

        return param;
    }

    /**
     * Returns true until stateFlags carries FLAG_ACTIVE, then follows the FLAG_AUDIO bit.
     */
    public boolean isAudioEnabled() {
        if (hasStateFlags()) {
            return hasFlag(FLAG_AUDIO);
        }

        return true;
    }

    /**
     * Same rule as isAudioEnabled, but with the FLAG_VIDEO bit.
     */
    public boolean isVideoEnabled() {
        if (hasStateFlags()) {
            return hasFlag(FLAG_VIDEO);
        }

        return true;
    }

    /**
     * Reads the config switches captured at construction, not stateFlags; it is false only when
     * both audio and video were disabled.
     */
    public boolean isMediaEnabled() {
        return enableAudio || enableVideo;
    }

    /**
     * The command runs later on the main looper, or is dropped without notice after destroy has
     * cleared mainHandler.
     */
    public void postToMainThread(Runnable command) {
        if (mainHandler != null) {
            mainHandler.post(command);
        }

    }

    /**
     * Replaces every bit at once, so FLAG_ACTIVE (1) must be included for the others to count; for
     * example, 1|2|4 = 7 turns both audio and video on.
     */
    public void setStateFlags(int flags) {
        stateFlags = flags;
    }
}
