/*
 * Adapts the TRTC SDK to the AbstractRtcEngine interface: callers use one engine API while a
 * TrtcManager held in nativeEngine does the media work. App calls go through this class to
 * nativeEngine, and native callbacks come back through the inner TrtcListener, which forwards them
 * to the BRTCListener and reaches engine state through the static accessors. Beside the media
 * calls, the engine sends actions such as joinRoom, publish, subscribe and per-stream statistics
 * as JSON over a VloudDataChannel that exists from enterRoom until onExitRoom. Concurrent maps
 * keyed by user id hold the streams, the requested mutes and the last reported subscribe states,
 * and a published flag follows the two local mute setters. An engine comes from create, joins with
 * enterRoom and is torn down by destroy, which releases the native engine on the worker thread.
 */
package app.trtc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.baijiayun.Logging;
import com.baijiayun.utils.LogUtil;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import media.AudioConfig;
import media.AudioFrameListener;
import media.FloatingViewHolder;
import media.VideoConfig;

import model.QualityStats;
import model.StreamInfo;

import app.util.LogLevelConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import util.DeviceUtil;
import util.NetworkUtil;

import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudDataChannel;
import org.json.JSONException;
import org.json.JSONObject;

import json.JsonArray;
import json.JsonObject;

import brtc.BRTCDefine;
import brtc.BRTCListener;
import brtc.RenderView;

import brtc.adapter.AbstractRtcEngine;
import brtc.adapter.RoomConfig;
import brtc.adapter.RtcConstants;
import brtc.adapter.VideoView;

import threading.ThreadManager;

/**
 * Beside the native engine, keeps its own record of each user's stream and of the mute and
 * subscribe states the caller asked for. Those records decide when subscribe, unsubscribe, publish
 * and unpublish reports go out over the data channel.
 */
public class TrtcEngine extends AbstractRtcEngine {
    private static final String TAG           = "TXRTC";
    private static final String LISTENER_TAG  = "TXRTC-Listener";
    private final static String STATS_TAG     = "TXRTC-Stats";
    /**
     * Frame-rate ceiling for the remote stutter flag. enterRoom replaces the default of 2 with the
     * room config's sendFrameRateThreshold.
     */
    private              int                                              stutterFrameRate     = 2;
    /**
     * Keyed by user id. Holds the local user, added in enterRoom or startLocalPreview, and each
     * remote user from onRemoteUserEnterRoom until onRemoteUserLeaveRoom.
     */
    private              ConcurrentHashMap<String, RemoteStream>          streams; // 保存基本的房间人员信息
    /**
     * Free text from the brtc.app.config "comments" parameter, copied into every event and stats
     * report. Stays null until setParameters supplies it.
     */
    private              String                                           comments;
    /**
     * The mute each caller last requested per remote uid, stored before the all-muted override is
     * applied. muteRemoteAudio reads it to decide whether video still needs a subscription.
     */
    private              ConcurrentHashMap<String, Boolean>               remoteVideoMuted     = new ConcurrentHashMap<>();
    private              ConcurrentHashMap<String, Boolean>               remoteAudioMuted     = new ConcurrentHashMap<>();
    /**
     * The requested mute last reported per uid. muteRemoteVideo sends subscribe or unsubscribe
     * only when a new request differs from it.
     */
    private              ConcurrentHashMap<String, Boolean>               videoSubscribed      = new ConcurrentHashMap<>();
    /**
     * Cleared for a uid in onRemoteUserLeaveRoom, so the first muteRemoteAudio after that user
     * rejoins always reports.
     */
    private              ConcurrentHashMap<String, Boolean>               audioSubscribed      = new ConcurrentHashMap<>(); //记录RemoteAudioMuted变化
    /**
     * Latest onUserVideoAvailable value per uid. A uid missing from the map counts as having no
     * video when the stutter flag is computed.
     */
    private              ConcurrentHashMap<String, Boolean>               remoteVideoAvailable = new ConcurrentHashMap<>();
    /**
     * Created and connected in enterRoom, then closed, destroyed and cleared in onExitRoom.
     * Senders copy it into a local first, so a clear between their null check and the send cannot
     * cause a null dereference.
     */
    private              VloudDataChannel                                 dataChannel;  // 数据通道
    private              String                                           dataChannelId;
    private              VideoConfig                                      videoEncoderParam;
    /**
     * Both local flags start true, so nothing counts as published until muteLocalAudio(false) or
     * muteLocalVideo(false) runs.
     */
    private              boolean                                          localVideoMuted      = true;
    private              boolean                                          localAudioMuted      = true;
    /**
     * Compared as a string in buildStatistics to decide whether a remote stream's delay is set to
     * -1.
     */
    private              String                                           sdkVersion           = "8.8.10260";
    private              BRTCDefine.BRTCLogLevel                          logLevel             = BRTCDefine.BRTCLogLevel.BRTCLogLevelInfo;
    /**
     * Field initializers run after super(...) returns, so this sees the context the superclass
     * holds. releaseEngine later sets it to null.
     */
    private              TrtcManager                                      nativeEngine         = new TrtcManager(context);
    /**
     * create is the only way to build an engine, and it attaches this listener through
     * startEngine. Native callbacks reach the app only through this object.
     */
    private              TrtcListener                                     trtcListener         = new TrtcListener();
    /**
     * Kept so that muteLocalVideo(false) can turn the small stream back on with the same settings.
     * Null while the small stream is disabled.
     */
    private              VideoConfig                                      smallVideoEncoderParam;
    /**
     * Start time and byte total of the one-second window sendCustomCmdMsg uses to cap custom
     * messages at 8000 bytes. A start of 0 means no window has opened yet.
     */
    private              long                                             windowStartTime;
    private              long                                             windowBytes;
    private              String                                           callId;
    private              boolean                                          statsLogEnabled;
    private              boolean                                          allVideoMuted;
    private              boolean                                          allAudioMuted;
    /**
     * True between a publish report and the next unpublish report. muteLocalAudio and
     * muteLocalVideo set it together with the two local mute flags.
     */
    private              boolean                                          published;
    private              BRTCListener                                     eventListener;
    private boolean nativeLogEnabled;

    /**
     * Builds the payload with reportAction, adding this engine's sessionId, callId and comments.
     * The report is dropped without error while no data channel is open, such as before enterRoom
     * or after onExitRoom.
     */
    private void sendDataMessage(String action, JsonObject reason, long startTs, long endTs, int attempt) {
        VloudDataChannel channel = dataChannel;
        if (channel != null) {
            channel.send(reportAction(action, reason, sessionId, callId, startTs, endTs, attempt, comments));
        }
    }

    /**
     * Converts one native statistics callback into the QualityStats handed to the listener. As a
     * side effect, it sends one JSON stats report over the data channel for each local entry and
     * each remote entry.
     */
    private QualityStats buildStatistics(TRTCStatistics trtcStats) {
        QualityStats stats = new QualityStats();
        stats.appCpu = trtcStats.appCpu;
        stats.rtt = trtcStats.rtt;
        // Loss values are capped at 100: a reported 130 becomes 100, while 40 stays 40.
        stats.upLoss = Math.min(100, trtcStats.upLoss);
        stats.downLoss = Math.min(100, trtcStats.downLoss);
        stats.sendBytes = trtcStats.sendBytes;
        stats.receiveBytes = trtcStats.receiveBytes;
        stats.localStats = new ArrayList<>();
        stats.remoteStats = new ArrayList<>();

        // One statsInfo object is shared by every report built below. The sections created here
        // keep fixed 0 or empty values, while framerate, bitrate, resolution and extend are
        // overwritten for each stream.
        JsonObject statsInfo = new JsonObject();
        JsonArray transportArray = new JsonArray();
        JsonObject transport = new JsonObject();
        transport.putString("ip", "");
        transport.putString("type", "");
        transport.putString("localIp", "");
        transport.putString("localCandidateType", "");
        transport.putString("remoteCandidateType" , "");
        transport.putString("networkType", "");
        transport.putNumber("rtt", stats.rtt);
        transportArray.add(transport);

        JsonObject cpuInfo = new JsonObject();
        cpuInfo.putNumber("appCpu", stats.appCpu);
        // System CPU is read from the device at conversion time rather than taken from the native
        // statistics.
        cpuInfo.putNumber("systemCpu", DeviceUtil.getSystemCpuUsage());

        JsonObject audio = new JsonObject();
        audio.putNumber("upload", 0);
        audio.putNumber("download", 0);

        JsonObject video = new JsonObject();
        video.putNumber("upload", 0);
        video.putNumber("download", 0);

        JsonObject packetLoss = new JsonObject();
        packetLoss.putObject("audio", audio);
        packetLoss.putObject("video", video);

        JsonObject audioObj = new JsonObject();
        audioObj.putNumber("jitter", 0);
        audioObj.putNumber("interruptionCount", 0);
        audioObj.putNumber("interruptionDuration", 0);

        JsonObject videoObj = new JsonObject();
        videoObj.putNumber("jitter", 0);
        videoObj.putNumber("interruptionCount", 0);
        videoObj.putNumber("interruptionDuration", 0);

        JsonObject qualityObj = new JsonObject();
        qualityObj.putObject("audio", audioObj);
        qualityObj.putObject("video", videoObj);

        JsonObject audioStats = new JsonObject();
        audioStats.putNumber("packetsSent", 0);
        audioStats.putNumber("packetsReceived", 0);
        audioStats.putNumber("bytesSent", 0);
        audioStats.putNumber("bytesReceived", 0);
        audioStats.putNumber("framesEncoded", 0);
        audioStats.putNumber("framesDecoded", 0);
        audioStats.putNumber("framesSent", 0);

        JsonObject videoStats = new JsonObject();
        videoStats.putNumber("packetsSent", 0);
        videoStats.putNumber("packetsReceived", 0);
        videoStats.putNumber("bytesSent", 0);
        videoStats.putNumber("bytesReceived", 0);
        videoStats.putNumber("framesEncoded", 0);
        videoStats.putNumber("framesDecoded", 0);
        videoStats.putNumber("framesSent", 0);

        JsonObject statisticsObj = new JsonObject();
        statisticsObj.putObject("audio", audioStats);
        statisticsObj.putObject("video", videoStats);

        JsonObject bandwidth = new JsonObject();
        bandwidth.putNumber("download", 0);
        bandwidth.putNumber("upload", 0);

        statsInfo.putObject("transport", transportArray);
        statsInfo.putObject("cpu", cpuInfo);
        statsInfo.putNumber("audioLevel", 0);
        statsInfo.putObject("packetLoss", packetLoss);
        statsInfo.putObject("quality", qualityObj);
        statsInfo.putObject("statistics", statisticsObj);
        statsInfo.putObject("bandwidth", bandwidth);

        // Each local entry, for example a big stream and a small stream, yields its own push
        // report under the local user id.
        if (!trtcStats.localArray.isEmpty()) {
            for (TRTCStatistics.TRTCLocalStatistics local : trtcStats.localArray) {
                QualityStats.LocalStats localStats = new QualityStats.LocalStats();
                localStats.width = local.width;
                localStats.height = local.height;
                localStats.frameRate = local.frameRate;
                localStats.videoBitrate = local.videoBitrate;
                localStats.audioSampleRate = local.audioSampleRate;
                localStats.audioBitrate = local.audioBitrate;
                localStats.streamType = local.streamType;
                stats.localStats.add(localStats);

                JsonObject audioObject = new JsonObject();
                audioObject.putNumber("upload", localStats.audioBitrate);
                audioObject.putNumber("download", 0);

                JsonObject  videoObject = new JsonObject();
                videoObject.putNumber("upload", localStats.videoBitrate);
                videoObject.putNumber("download", 0);

                JsonObject bitrateObj = new JsonObject();
                bitrateObj.putObject("audio", audioObject);
                bitrateObj.putObject("video", videoObject);

                JsonObject resolutionObj = new JsonObject();
                resolutionObj.putNumber("width", localStats.width);
                resolutionObj.putNumber("height", localStats.height);

                // These keys replace the previous iteration's values on the shared statsInfo. Each
                // report is serialized right after it is built, so every sent report carries its
                // own stream's numbers.
                statsInfo.putNumber("framerate", localStats.frameRate);
                statsInfo.putObject("bitrate", bitrateObj);
                statsInfo.putObject("resolution", resolutionObj);

                JsonObject localInfo = new JsonObject();
                localInfo.putNumber("width", local.width);
                localInfo.putNumber("height", local.height);
                localInfo.putNumber("frameRate", local.frameRate);
                localInfo.putNumber("videoBitrate", local.videoBitrate);
                localInfo.putNumber("audioSampleRate", local.audioSampleRate);
                localInfo.putNumber("audioBitrate", local.audioBitrate);
                localInfo.putNumber("streamType", local.streamType);
                localInfo.putNumber("audioCaptureState", local.audioCaptureState);

                JsonObject trtcLocalObj = new JsonObject();
                trtcLocalObj.putObject("local", localInfo);

                JsonObject extendObj = new JsonObject();
                extendObj.putObject("trtc", trtcLocalObj);

                statsInfo.putObject("extend", extendObj);

                JsonObject report = new JsonObject();
                report.putString("type", "stats");
                // "stream" and "user" both name the local user and "remote" is empty, which marks
                // this as a report on the sending side.
                report.putString("stream", userId);
                report.putNumber("ts", System.currentTimeMillis());
                report.putObject("stats", statsInfo);

                report.putString("user", userId);
                report.putString("room", sessionId);
                report.putString("remote", "");
                report.putString("flow", "push");
                report.putString("platform", "Android");
                report.putString("version", "2.0.14");
                report.putNumber("webrtcType", 1);
                report.putString("callId", callId);

                // Local reports always carry 0 for both stutter flags; only remote reports compute
                // the video flag.
                report.putNumber("audio_stutter", 0);
                report.putNumber("video_stutter", 0);

                report.putNumber("mem", DeviceUtil.getMemoryUsage(context));
                report.putNumber("wifi_strength", NetworkUtil.getInstance(context).getWifiStrength());

                report.putString("comments", comments);
                // Push reports carry only the upstream loss and pull reports only the downstream
                // loss; the other rate is fixed at 0.
                report.putNumber("upLossRate", stats.upLoss);
                report.putNumber("downLossRate", 0);
                report.putNumber("downLink", 0);
                report.putNumber("blockOp", 0);

                // When statsLogEnabled is on, the report is serialized twice: once for the log and
                // once for sending.
                if (statsLogEnabled) {
                    Log.d(STATS_TAG, "Local stats:" + jsonHelper.toJson(report));
                }
                // Read into a local, so a channel cleared by onExitRoom after this check is never
                // dereferenced.
                VloudDataChannel channel = dataChannel;
                if (channel != null) {
                    channel.send(jsonHelper.toJson(report));
                }
            }
        }

        // Each remote entry yields one pull report whose "stream" and "remote" fields name that
        // remote user, while "user" stays the local id.
        if (!trtcStats.remoteArray.isEmpty()) {
            for (TRTCStatistics.TRTCRemoteStatistics remote : trtcStats.remoteArray) {
                QualityStats.RemoteStats remoteStats = new QualityStats.RemoteStats();
                remoteStats.userId = remote.userId;
                remoteStats.finalLoss = remote.finalLoss;
                remoteStats.width = remote.width;
                remoteStats.height = remote.height;
                remoteStats.frameRate = remote.frameRate;
                remoteStats.videoBitrate = remote.videoBitrate;
                remoteStats.audioSampleRate = remote.audioSampleRate;
                remoteStats.audioBitrate = remote.audioBitrate;
                // This is a string comparison. With the shown sdkVersion "8.8.10260", the first
                // character 8 sorts above 7, so the branch is skipped and delay is not assigned
                // here.
                if (sdkVersion == null || sdkVersion.compareTo("7.5") < 0) {  // 低于7.5的版本不采集delay
                    remoteStats.delay = -1;
                }
                remoteStats.streamType = remote.streamType;
                stats.remoteStats.add(remoteStats);

                JsonObject audioObject = new JsonObject();
                audioObject.putNumber("upload", 0);
                audioObject.putNumber("download", remoteStats.audioBitrate);

                JsonObject videoObject = new JsonObject();
                videoObject.putNumber("upload", 0);
                videoObject.putNumber("download", remoteStats.videoBitrate);

                JsonObject bitrateObj = new JsonObject();
                bitrateObj.putObject("audio", audioObject);
                bitrateObj.putObject("video", videoObject);

                JsonObject resolutionObj = new JsonObject();
                resolutionObj.putNumber("width", remoteStats.width);
                resolutionObj.putNumber("height", remoteStats.height);

                statsInfo.putNumber("framerate", remoteStats.frameRate);
                statsInfo.putObject("bitrate", bitrateObj);
                statsInfo.putObject("resolution", resolutionObj);

                JsonObject remoteInfo = new JsonObject();
                remoteInfo.putString("userId", remote.userId);
                remoteInfo.putNumber("finalLoss", remote.finalLoss);
                remoteInfo.putNumber("width", remote.width);
                remoteInfo.putNumber("height", remote.height);
                remoteInfo.putNumber("frameRate", remote.frameRate);
                remoteInfo.putNumber("videoBitrate", remote.videoBitrate);
                remoteInfo.putNumber("audioSampleRate", remote.audioSampleRate);
                remoteInfo.putNumber("audioBitrate", remote.audioBitrate);
                remoteInfo.putNumber("streamType", remote.streamType);
                remoteInfo.putNumber("jitterBufferDelay", remote.jitterBufferDelay);
                remoteInfo.putNumber("point2PointDelay", remote.point2PointDelay);
                remoteInfo.putNumber("audioTotalBlockTime", remote.audioTotalBlockTime);
                remoteInfo.putNumber("audioBlockRate", remote.audioBlockRate);
                remoteInfo.putNumber("videoTotalBlockTime", remote.videoTotalBlockTime);
                remoteInfo.putNumber("videoBlockRate", remote.videoBlockRate);

                JsonObject trtcRemoteObj = new JsonObject();
                trtcRemoteObj.putObject("remote", remoteInfo);
                JsonObject extendObj = new JsonObject();
                extendObj.putObject("trtc", trtcRemoteObj);
                statsInfo.putObject("extend", extendObj);

                JsonObject report = new JsonObject();
                report.putString("type", "stats");
                report.putString("stream", remote.userId);
                report.putNumber("ts", System.currentTimeMillis());
                report.putObject("stats", statsInfo);

                report.putString("user", userId);
                report.putString("room", sessionId);
                report.putString("remote", remote.userId);
                report.putString("flow", "pull");
                report.putString("platform", "Android");
                report.putString("version", "2.0.14");
                report.putNumber("webrtcType", 1);
                report.putString("callId", callId);

                report.putNumber("audio_stutter", 0);
                // A uid with no onUserVideoAvailable entry counts as having no video. With the
                // default threshold 2: available at 1 fps gives 1, at 15 fps gives 0.
                report.putNumber("video_stutter", getStutterFlag(remoteVideoAvailable.containsKey(remote.userId) ? remoteVideoAvailable.get(remote.userId) : false, remoteStats.frameRate));

                report.putNumber("mem", DeviceUtil.getMemoryUsage(context));
                report.putNumber("wifi_strength", NetworkUtil.getInstance(context).getWifiStrength());

                report.putString("comments", comments);
                report.putNumber("upLossRate", 0);
                report.putNumber("downLossRate", stats.downLoss);
                report.putNumber("downLink", 0);
                report.putNumber("blockOp", 0);

                if (statsLogEnabled) {
                    Log.d(STATS_TAG, "Remote(" + remote.userId + ") stats:" + jsonHelper.toJson(report));
                }
                VloudDataChannel channel = dataChannel;
                if (channel != null) {
                    channel.send(jsonHelper.toJson(report));
                }
            }
        }
        // When both native arrays are empty, no report is sent and the returned lists stay empty.
        return stats;
    }

    /**
     * These static accessors are what TrtcListener uses to reach engine state. The maps are
     * returned raw, so callers cast their values, for example to RemoteStream.
     */
    public static TrtcManager getNativeEngine(TrtcEngine engine) {
        return engine.nativeEngine;
    }

    public static BRTCListener getListener(TrtcEngine engine) {
        return engine.eventListener;
    }

    public static ConcurrentHashMap getRemoteVideoAvailable(TrtcEngine engine) {
        return engine.remoteVideoAvailable;
    }

    /**
     * This also sends the stats reports, because buildStatistics sends them while converting.
     */
    public static QualityStats convertStatistics(TrtcEngine engine, TRTCStatistics trtcStats) {
        return engine.buildStatistics(trtcStats);
    }

    public static JsonObject getJoinRoomParams(TrtcEngine engine) {
        return engine.buildDeviceInfo();
    }

    public static void reportEvent(TrtcEngine engine, String action, JsonObject reason, long startTs, long endTs, int attempt) {
        engine.sendDataMessage(action, reason, startTs, endTs, attempt);
    }

    /**
     * reason is the status string onExitRoom derives from the native exit reason.
     */
    public static JsonObject getLeaveRoomParams(TrtcEngine engine, String reason) {
        return engine.buildReasonParams(reason);
    }

    public static VloudDataChannel getDataChannel(TrtcEngine engine) {
        return engine.dataChannel;
    }

    /**
     * Returns the stored channel. onExitRoom passes null after destroying the old channel, which
     * stops all further reports.
     */
    public static VloudDataChannel setDataChannel(TrtcEngine engine, VloudDataChannel channel) {
        engine.dataChannel = channel;
        return channel;
    }

    public static ConcurrentHashMap getStreams(TrtcEngine engine) {
        return engine.streams;
    }

    public static ConcurrentHashMap getAudioSubscribeState(TrtcEngine engine) {
        return engine.audioSubscribed;
    }

    public static ConcurrentHashMap getRemoteAudioMuted(TrtcEngine engine) {
        return engine.remoteAudioMuted;
    }

    /**
     * A null argument leaves the matching field of the stream unchanged.
     */
    public static void updateStreamState(TrtcEngine engine, String userId, Boolean videoAvailable, Boolean audioAvailable, Boolean videoMuted, Boolean audioMuted) {
        engine.updateStreamParams(userId, videoAvailable, audioAvailable, videoMuted, audioMuted);
    }

    // 远端视频可用且帧率不高于阈值时记为卡顿
    private int getStutterFlag(boolean hasVideo, int inboundRate) {
        // With the default threshold 2: video available at 2 fps gives 1, at 3 fps gives 0, and no
        // video gives 0 at any rate.
        return (hasVideo && inboundRate <= stutterFrameRate) ? 1 : 0;
    }

    /**
     * The constructor is private, so this is the only way to obtain an engine. The listener is
     * attached only after the object is fully built.
     */
    public static TrtcEngine create(RoomConfig cfg) {
        TrtcEngine engine = new TrtcEngine(cfg);
        engine.startEngine();
        return engine;
    }

    private TrtcEngine(RoomConfig cfg) {
        super(cfg, "TXJavaThread");
        // VloudClient keeps only error-level logs. Its globals are set up here and torn down in
        // releaseEngine.
        VloudClient.setLogSeverity(Logging.Severity.LS_ERROR);
        VloudClient.init(context);
        streams = new ConcurrentHashMap<>();
        // The default receive mode follows whether the room config enables audio and video.
        nativeEngine.setDefaultStreamRecvMode(cfg.enableAudio, cfg.enableVideo);
    }

    /**
     * Returns null for a uid with no entry in streams.
     */
    private StreamInfo findStream(String uid) {
        RemoteStream stream = streams.get(uid);
        if (stream != null) {
            return stream.getInfo();
        }
        return null;
    }

    private void startEngine() {
        nativeEngine.attachListener(trtcListener);
    }

    /**
     * destroy runs this on the worker thread. Afterwards nativeEngine is null, and the methods
     * that check for null return early, -1 or null.
     */
    private void releaseEngine() {
        VloudClient.uninitGlobals();
        if (nativeEngine != null) {
            nativeEngine.destroyInstance();
            nativeEngine = null;
        }
    }

    /**
     * audio picks the flag to change: true sets only the audio mute, false only the video mute.
     */
    private void applyMute(StreamInfo stream, boolean audio, boolean mute) {
        if (audio) {
            stream.setAudioMuted(mute);
        } else {
            stream.setVideoMuted(mute);
        }
    }

    /**
     * Installs a fresh RemoteRenderer as the view's delegate on every call, so the delegate read
     * back from the view is a RemoteRenderer. A null view is ignored.
     */
    private void prepareRenderView(RenderView view) {
        if (view == null) {
            return;
        }
        VideoView vv = (VideoView) view;
        RemoteRenderer renderer = new RemoteRenderer(vv.getHostContext());
        renderer.setView(vv.getAttachedView());
        vv.setDelegate(renderer);
    }

    /**
     * Each Boolean is optional, and null keeps the stream's current value. For example, (uid,
     * false, null, null, null) marks video unavailable and touches nothing else.
     */
    private void updateStreamParams(String uid, Boolean videoAvailable, Boolean audioAvailable, Boolean videoMuted, Boolean audioMuted) {
        StreamInfo stream = findStream(uid);
        if (stream == null) {
            stream = new StreamInfo(uid, uid);
        }
        if (videoAvailable != null) {
            stream.setVideoAvailable(videoAvailable);
        }
        if (audioAvailable != null) {
            stream.setAudioAvailable(audioAvailable);
        }
        if (videoMuted != null) {
            stream.setVideoMuted(videoMuted);
        }
        if (audioMuted != null) {
            stream.setAudioMuted(audioMuted);
        }
    }

    @Override
    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, BRTCListener.GLContextListener listener) {
        // Returns -1 once the native engine has been released; otherwise it returns the native
        // result.
        if (nativeEngine != null) {
            return nativeEngine.setLocalVideoProcessListener(pixelFormat, bufferType, listener);
        }
        return -1;
    }

    @Override
    public void setLogDirPath(String path) {
        nativeEngine.setLogDirPath(path);
    }

    /**
     * Mutes one remote user's video natively and reports subscribe or unsubscribe, but only when
     * the request changes from the last recorded one. Example: a first mute=true with no audio
     * record treats audio as muted and sends unsubscribe; a repeated true sends nothing; a later
     * false sends subscribe with video on.
     */
    @Override
    public void muteRemoteVideo(String uid, boolean mute) {
        LogUtil.i(TAG, "muteRemoteVideoStream, uid:" + uid + ", mute:" + mute);
        boolean requestedMute = mute;
        // allVideoMuted forces the native mute, but the maps below keep the caller's own request
        // (requestedMute).
        mute = allVideoMuted ? true : mute;
        updateStreamParams(uid, null, null, mute, null);
        nativeEngine.muteRemoteVideo(uid, mute);
        // A uid never passed to muteRemoteAudio counts as audio-muted, so muting its video leads
        // to an unsubscribe.
        boolean audioMuted = true;
        if (remoteAudioMuted.containsKey(uid)) {
            audioMuted = remoteAudioMuted.get(uid);
        }
        remoteVideoMuted.put(uid, requestedMute);
        if (!(videoSubscribed.containsKey(uid) && remoteVideoMuted.containsKey(uid) && videoSubscribed.get(uid).equals(remoteVideoMuted.get(uid)))) {
            JsonObject subscribeInfo = buildMediaParams(!audioMuted, !requestedMute, uid);
            JsonObject unsubscribeInfo = buildUnsubscribeParams(uid);
            // Unsubscribe goes out only when both audio and video are requested muted. Muting
            // video while audio stays on sends nothing, but the new state is still recorded below.
            if (requestedMute && audioMuted) {
                sendDataMessage("unsubscribe", unsubscribeInfo, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            } else if (!requestedMute) {
                sendDataMessage("subscribe", subscribeInfo, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
            videoSubscribed.put(uid, requestedMute);
        }
    }

    @Override
    public int getAudioPlayoutVolume() {
        return nativeEngine.getAudioPlayoutVolume();
    }

    @Override
    public void setVideoEncoderRotation(BRTCDefine.BRTCVideoRotation rotation) {
        nativeEngine.setVideoEncoderRotation(rotation);
    }

    @Override
    public void switchRole(BRTCDefine.BRTCRole role) {
        LogUtil.i(TAG, "switchRole: " + role);
        // Any role other than anchor maps to audience.
        int trtcRole = role == BRTCDefine.BRTCRole.BRTCRoleAnchor ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience;
        nativeEngine.switchRole(trtcRole);
    }

    /**
     * Reads a JSON object whose keys match case-insensitively. trtc.global.config sets the native
     * log switch and level from its native_log object; brtc.video.params clamps and applies
     * local_mirror and enc_mirror; brtc.app.config sets the report comments. Other keys are only
     * logged.
     */
    @Override
    public void setParameters(String param) {
        try {
            if (param != null && !param.isEmpty()) {
                JSONObject params = new JSONObject(param);
                Iterator<String> iter = params.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Every top-level value must be a JSON object. Any other value throws
                    // JSONException, which ends the loop and skips the remaining keys.
                    Object value = params.getJSONObject(key);
                    LogUtil.d(TAG, "setExtraParameters, (" + key + ")=(" + value + ")");
                    if (key.compareToIgnoreCase("trtc.global.config") == 0 && (value instanceof JSONObject)) {
                        JSONObject jsonObject = (JSONObject)value;
                        if (jsonObject.has("native_log")) {
                            jsonObject = jsonObject.getJSONObject("native_log");
                            if (jsonObject != null) {
                                Iterator<String> childs = jsonObject.keys();
                                while (childs.hasNext()) {
                                    String childKey = childs.next();
                                    if (childKey.compareToIgnoreCase("enable") == 0) { //native log 开关
                                        nativeLogEnabled = jsonObject.getBoolean(childKey);
                                    } else if (childKey.compareToIgnoreCase("level") == 0) { // native log 等级
                                        logLevel = LogLevelConverter.toLogLevel(jsonObject.getInt(childKey));
                                    }
                                }
                            }
                        }
                    }
                    if (key.compareToIgnoreCase("brtc.video.params") == 0 && (value instanceof JSONObject)) {
                        JSONObject jsonObject = (JSONObject)value;
                        if (jsonObject.has("local_mirror")) {
                            int mirror = jsonObject.getInt("local_mirror");
                            // Clamped to the ScreenOrientation ordinal range so the values() index
                            // stays in bounds. A value below NONE's ordinal becomes NONE, and one
                            // above HORIZONTAL_VERTICAL's becomes HORIZONTAL_VERTICAL.
                            mirror = Math.min(Math.max(mirror, RtcConstants.ScreenOrientation.NONE.ordinal()), RtcConstants.ScreenOrientation.HORIZONTAL_VERTICAL.ordinal());
                            nativeEngine.setLocalRenderParams(RtcConstants.ScreenOrientation.values()[mirror]);
                        }

                        // enc_mirror goes to the encoder through applyMirrorRotation, while
                        // local_mirror changes only local rendering.
                        if (jsonObject.has("enc_mirror")) {
                            int mirror = jsonObject.getInt("enc_mirror");
                            mirror = Math.min(Math.max(mirror, RtcConstants.ScreenOrientation.NONE.ordinal()), RtcConstants.ScreenOrientation.HORIZONTAL_VERTICAL.ordinal());
                            nativeEngine.applyMirrorRotation(RtcConstants.ScreenOrientation.values()[mirror]);
                        }
                    }
                    if (key.compareToIgnoreCase("brtc.app.config") == 0) {
                        if (((JSONObject) value).has("comments")) {
                            // The stored comments appear in every later event and stats report.
                            comments = ((JSONObject) value).getString("comments");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed string or a value of the wrong type stops parsing here. Settings applied
            // before the exception stay in effect.
            e.printStackTrace();
        }
    }

    @Override
    public int enableEncSmallVideoStream(boolean enable, VideoConfig params) {
        LogUtil.i(TAG, "enableEncSmallVideoStream, enable: " + enable + ", config: " + (params == null ? "null" : params.toString()));
        // Disabling drops the stored settings, so a later muteLocalVideo(false) does not bring the
        // small stream back.
        smallVideoEncoderParam = enable ? params : null;
        return nativeEngine.enableSmallVideoStream(enable, smallVideoEncoderParam);
    }

    @Override
    public void enterRoom(BRTCDefine.BRTCParams param) {
        // The parameters must be a RoomConfig; the cast fails for any other BRTCParams.
        RoomConfig config = (RoomConfig) param;
        sessionId = config.roomId;
        userId = config.userId;
        String channelId = dataChannelId = config.dataChannelId;
        callId = config.callId;
        stutterFrameRate = config.sendFrameRateThreshold;
        // The data channel is created and connected before the native enterRoom, so onEnterRoom
        // can already send the joinRoom report over it.
        VloudDataChannel channel = VloudDataChannel.create(collection, channelId, context);
        dataChannel = channel;
        if (channel != null) {
            channel.connect();
        }

        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = config.sdkAppId;
        trtcParams.userId = config.userId;
        trtcParams.userSig = config.userSig;
        trtcParams.role = param.role == BRTCDefine.BRTCRole.BRTCRoleAnchor ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience;
        trtcParams.streamId = trtcParams.userId;
        // The numeric room id is set to -1, and the room is named through businessInfo's
        // strGroupId, which carries the sessionId.
        trtcParams.roomId = -1;
        JsonObject businessInfo = new JsonObject();
        businessInfo.putString("strGroupId", sessionId);
        trtcParams.businessInfo = jsonHelper.toJson(businessInfo);
        nativeEngine.enterRoom(trtcParams);
        // The local user is stored under its user id with a random UUID as the second argument,
        // whereas remote users get their uid in that position.
        streams.put(userId, new RemoteStream(trtcParams.userId, UUID.randomUUID().toString()));
    }

    @Override
    public void setVideoEncoderParam(VideoConfig videoEncoderParam) {
        LogUtil.i(TAG, "setVideoEncoderParam: " + videoEncoderParam.toString());
        // Kept for the publish reports built by muteLocalAudio and muteLocalVideo. Each call also
        // sends a setVideoProfile report with the new width and height.
        this.videoEncoderParam = videoEncoderParam;
        nativeEngine.setVideoEncoderParam(videoEncoderParam);
        int width = videoEncoderParam.resolution.width;
        int height = videoEncoderParam.resolution.height;
        sendDataMessage("setVideoProfile", buildResolution(width, height), System.currentTimeMillis(), System.currentTimeMillis(), 1);
    }

    @Override
    public void startRemoteView(String uid, int streamType, RenderView view) {
        // Only a VideoView works as a render target, because prepareRenderView and the delegate
        // cast below depend on it.
        if (!(view instanceof VideoView)) {
            LogUtil.e(TAG, "startRemoteView with wrong canvas type");
            return;
        }
        // The delegate is replaced before the uid is looked up, so even an unknown uid leaves the
        // view with a new renderer.
        prepareRenderView(view);
        RemoteStream stream = streams.get(uid);
        if (stream == null) {
            LogUtil.e(TAG, "Want to start remote view but not found the stream with uid: " + uid);
            return;
        }
        VideoView vv = (VideoView) view;
        RemoteRenderer renderer = (RemoteRenderer) vv.getDelegate();
        // The stream keeps the renderer so that stopRemoteView can detach it later.
        stream.setRenderer(renderer);
        nativeEngine.startRemoteView(uid, streamType, vv.getDelegate());
    }

    @Override
    public void stopLocalPreview() {
        LogUtil.i(TAG, "stopLocalPreview");
        // The renderer is detached and video marked unavailable before the native preview stops; a
        // videoDisable report follows.
        RemoteStream stream = streams.get(userId);
        if (stream != null) {
            stream.setRenderer(null);
        }
        updateStreamParams(userId, false, null, null, null);
        nativeEngine.stopLocalPreview();
        sendDataMessage("videoDisable", buildMuteParams(userId),
                System.currentTimeMillis(), System.currentTimeMillis(), 1);
    }

    @Override
    public void enableAudioVolumeEvaluation(int interval) {
        nativeEngine.enableAudioVolumeEvaluation(interval);
    }

    @Override
    public void setAudioCaptureVolume(int volume) {
        nativeEngine.setCaptureVolume(volume);
    }

    @Override
    public void setLogLevel(BRTCDefine.BRTCLogLevel level) {
        nativeEngine.setLogLevel(level);
    }

    @Override
    public void setWatermark(Bitmap bitmap, int streamType, float x, float y, float width) {
        if (nativeEngine != null) {
            LogUtil.d(TAG, "setWatermark: streamType: " + streamType + ", x: " + x + ", y: " + y + ", width: " + width);
            nativeEngine.setWatermark(bitmap, streamType, x, y, width);
        }
    }

    @Override
    public void setLocalViewRotation(int rotation) {
        nativeEngine.setLocalViewRotation(rotation);
    }

    /**
     * Starts the camera preview into a VideoView and reports videoEnable. The local stream entry
     * is created here if enterRoom has not made one.
     */
    @Override
    public void startLocalPreview(boolean frontCamera, RenderView view) {
        if (!(view instanceof VideoView)) {
            LogUtil.e(TAG, "startLcoalPreview with wrong canvas type");
            return;
        }
        prepareRenderView(view);
        updateStreamParams(userId, true, null, null, null);
        RemoteStream stream = streams.get(userId);
        if (stream == null) {
            stream = new RemoteStream(userId, UUID.randomUUID().toString());
            streams.put(userId, stream);
        }
        // Local video stays muted until the caller unmutes it, on the first preview and on a
        // restart alike.
        if (localVideoMuted) {
            nativeEngine.muteLocalVideo(true);
        }
        // getDelegate returns the RemoteRenderer that prepareRenderView just installed, so this
        // cast holds.
        VideoView vv = (VideoView) view;
        RemoteRenderer renderer = (RemoteRenderer) vv.getDelegate();
        stream.setRenderer(renderer);
        nativeEngine.startLocalPreview(frontCamera, vv.getDelegate());
        sendDataMessage("videoEnable", buildUnmuteParams(userId),
                System.currentTimeMillis(), System.currentTimeMillis(), 1);
    }

    public TXAudioEffectManager getAudioEffectManager(){
        if(nativeEngine != null){
            return nativeEngine.getAudioEffectManager();
        }
        return null;
    }

    /**
     * Checks for a command id from 1 to 10 and a size of at most 1000 bytes, then applies a
     * one-second budget of 8000 bytes before handing the message to the native engine.
     */
    @Override
    public boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered) {
        if (cmdId < 1 || cmdId > 10) {
            Log.w(TAG, "Not allowed to send custom message since command id is less than 1 or greater than 10");
            return false;
        }
        if (data.length > 1000) {
            Log.w(TAG, "Not allowed to send custom message since data length is greater than 1000");
            return false;
        }
        // 每秒窗口内最多发送 8000 字节
        long currentTime = System.currentTimeMillis();
        // A new window opens on the first send, or once more than 1000 ms have passed since the
        // window began; that message is always accepted and its size starts the total. Example:
        // eight 1000-byte messages in one window reach 8000 and pass, and a ninth is refused until
        // the window expires.
        if (windowStartTime == 0 || currentTime > windowStartTime + 1000) {
            windowStartTime = currentTime;
            windowBytes = data.length;
        } else if (currentTime <= windowStartTime + 1000 && windowBytes + data.length <= 8000) {
            windowBytes += data.length;
        } else {
            // Refused messages add nothing to the total, so a smaller message may still fit in the
            // same window.
            return false;
        }
        return nativeEngine.sendCustomCmd(cmdId, data, reliable, ordered);
    }

    public TXBeautyManager getBeautyManager(){
        if(nativeEngine != null){
            return nativeEngine.getBeautyManager();
        }
        return null;
    }

    /**
     * Mutes the local microphone and keeps the published state in step with both local mute flags.
     * The first unmute of audio or video sends publish, and unpublish goes out only once both are
     * muted. Example: with both muted, muteLocalAudio(false) publishes with video off;
     * muteLocalAudio(true) then unpublishes because video is still muted.
     */
    @Override
    public void muteLocalAudio(boolean mute) {
        LogUtil.i(TAG, "muteLocalAudio: " + mute);
        StreamInfo stream = findStream(userId);
        applyMute(stream, true, mute);
        nativeEngine.muteLocalAudio(mute);
        int width, height, fps;
        int bps;
        String codec;
        // The publish report uses the configured encoder values only while video is unmuted.
        // Otherwise a default VideoConfig supplies width, height, fps, bitrate and codec.
        if (localVideoMuted == false && videoEncoderParam != null) {
            width = videoEncoderParam.resolution.width;
            height = videoEncoderParam.resolution.height;
            fps = videoEncoderParam.fps;
            bps = videoEncoderParam.bitrate;
            codec = videoEncoderParam.codec.name();
        } else {
            VideoConfig vp = new VideoConfig();
            width = vp.resolution.width;
            height = vp.resolution.height;
            fps = vp.fps;
            bps = vp.bitrate;
            codec = vp.codec.name();
        }

        if (!published && !mute) {
            boolean audioEnabled = !mute;
            boolean videoEnabled = !localVideoMuted;
            JsonObject publishParams = buildPublishParams("camera", userId,
                    audioEnabled, videoEnabled, audioEnabled, videoEnabled, width, height, fps, bps, codec, 0, "");
            sendDataMessage("publish", publishParams, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            published = true;
        }
        if (published && mute && localVideoMuted) {
            sendDataMessage("unpublish", buildStreamInfo(userId), System.currentTimeMillis(), System.currentTimeMillis(), 1);
            published = false;
        }
        // Updated after the checks. muteLocalVideo reads this flag to decide its own publish and
        // unpublish.
        localAudioMuted = mute;
    }

    public TXDeviceManager getDeviceManager(){
        if(nativeEngine != null){
            return nativeEngine.getDeviceManager();
        }
        return null;
    }

    /**
     * Sets the all-video override that muteRemoteVideo later applies and sets every entry's video
     * mute flag. It then sends one subscribe or unsubscribe per remote user, skipping the local
     * entry. The per-user maps muteRemoteVideo compares against are left unchanged.
     */
    @Override
    public void muteAllRemoteVideoStreams(boolean mute) {
        LogUtil.i(TAG, "muteAllRemoteVideoStreams: " + mute);
        allVideoMuted = mute;
        nativeEngine.muteAllRemoteVideo(mute);
        for (RemoteStream stream : streams.values()) {
            stream.getInfo().setVideoMuted(mute);
            String tempUserId = stream.getInfo().getUserId();
            if (tempUserId.equals(userId)) {
                continue;
            }
            // The subscribe payload names video only, with audio false, regardless of each user's
            // audio state.
            JsonObject subscribeInfo = buildMediaParams(false, !mute, tempUserId);
            JsonObject unsubscribeInfo = buildUnsubscribeParams(tempUserId);
            sendDataMessage(mute ? "unsubscribe" : "subscribe", mute ? unsubscribeInfo : subscribeInfo, System.currentTimeMillis(), System.currentTimeMillis(), 1);
        }
    }

    @Override
    public int setRemoteVideoStreamType(String uid, int streamType) {
        return nativeEngine.setRemoteVideoStreamType(uid, streamType);
    }

    /**
     * Unlike startRemoteView, this does not prepare the view, so the view must already carry the
     * RemoteRenderer delegate set by an earlier start call. The stream type is switched before
     * rendering restarts.
     */
    @Override
    public void updateRemoteView(String uid, int streamType, RenderView view) {
        RemoteStream stream = streams.get(uid);
        if (stream == null) {
            LogUtil.e(TAG, "Want to update remote view but not found the stream with uid: " + uid);
            return;
        }
        VideoView vv = (VideoView) view;
        RemoteRenderer renderer = (RemoteRenderer) vv.getDelegate();
        stream.setRenderer(renderer);
        nativeEngine.setRemoteVideoStreamType(uid, streamType);
        nativeEngine.startRemoteView(uid, streamType, vv.getDelegate());
    }

    @Override
    public void setAudioRoute(BRTCDefine.BRTCAudioMode mode) {
        nativeEngine.setAudioRoute(mode.getValue());
    }

    @Override
    public void setSystemVolumeType(BRTCDefine.BRTCSystemVolumeType type) {
        nativeEngine.setSystemVolumeType(type);
    }

    @Override
    public void setVideoMuteImage(Bitmap data, int fps) {
        nativeEngine.setVideoMuteImage(data, fps);
    }

    @Override
    public void setRemoteAudioVolume(String uid, int volume) {
        LogUtil.i(TAG, "setRemoteAudioVolume, userId:" + uid + ", volume:" + volume);
        // A volume of 0 becomes a remote audio mute, which also sends the matching report. A later
        // nonzero volume sets the volume but does not unmute.
        if (volume == 0) {
            muteRemoteAudio(uid, true);
        } else {
            nativeEngine.setRemoteAudioVolume(uid, volume);
        }
    }

    @Override
    @RequiresApi(api = 18)
    public void destroy() {
        // The release is posted rather than run inline, before the worker thread quits: posted
        // later, a quit thread would drop it. If workHandler is null, releaseEngine does not run
        // at all.
        Handler handler = workHandler;
        if (handler != null) {
            handler.post(() -> releaseEngine());
        }
        // Queued work on the worker thread, the release last, finishes before it quits. The join
        // waits at most 2000 ms and then continues either way.
        ThreadManager.getDefault().getWorkThread().quitSafely();
        try {
            ThreadManager.getDefault().getWorkThread().join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The interrupt flag is restored so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
        super.destroy();
    }

    @Override
    public void setAudioPlayoutVolume(int volume) {
        nativeEngine.setPlayoutVolume(volume);
    }

    @Override
    public boolean enableTorch(boolean enable) {
        return nativeEngine.enableTorch(enable);
    }

    @Override
    public void stopRemoteView(String uid, int streamType) {
        LogUtil.d(TAG, "stopRemoteView, uid: " + uid + ", type: " + streamType);
        // Only a known uid stops the native view; streamType is only logged.
        RemoteStream stream = streams.get(uid);
        if (stream == null) {
            LogUtil.e(TAG, "Want to stop remote view but not found the stream with uid: " + uid);
            return;
        }
        stream.setRenderer(null);
        nativeEngine.stopRemoteView(uid);
    }

    @Override
    public void setRemoteViewFillMode(String userId, BRTCDefine.BRTCVideoFillMode mode) {
        nativeEngine.setRemoteViewFillMode(userId, mode);
    }

    @Override
    public void setLocalViewMirror(RtcConstants.ScreenOrientation mirror) {
        nativeEngine.setLocalRenderParams(mirror);
    }

    @Override
    public void setRemoteRenderParams(String uid, BRTCDefine.BRTCVideoStreamType type, BRTCDefine.BRTCVideoMirrorType mirror) {
        nativeEngine.setRemoteRenderParams(uid, type, mirror);
    }

    @Override
    public boolean isCameraTorchSupported() {
        return nativeEngine.isTorchSupported();
    }

    @Override
    public boolean isCameraZoomSupported() {
        return nativeEngine.isZoomSupported();
    }

    @Override
    public void setVideoEncoderMirror(boolean mirror) {
        LogUtil.i(TAG, "setVideoEncoderMirror: " + mirror);
        nativeEngine.applyMirrorRotation(mirror ? RtcConstants.ScreenOrientation.HORIZONTAL : RtcConstants.ScreenOrientation.NONE);
    }

    @Override
    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        return nativeEngine.sendSeiMessage(data, repeatCount);
    }

    @Override
    public void setAudioFrameListener(AudioFrameListener audioFrameListener) {
        nativeEngine.setAudioFrameListener(audioFrameListener);
    }

    @Override
    public void leaveRoom() {
        LogUtil.i(TAG, "leaveRoom");
        // Only asks the native engine to exit. The leaveRoom report and the data channel teardown
        // happen later, in onExitRoom.
        nativeEngine.exitRoom();
    }

    @Override
    public void startScreenCapture(VideoConfig config, FloatingViewHolder params) {
        nativeEngine.startScreenCapture(config, params);
    }

    /**
     * The audio counterpart of muteAllRemoteVideoStreams: sets the override read by
     * muteRemoteAudio, flags every entry, and reports for each remote user with video false in the
     * subscribe payload.
     */
    @Override
    public void muteAllRemoteAudio(boolean mute) {
        LogUtil.i(TAG, "muteAllRemoteAudio: " + mute);
        allAudioMuted = mute;
        nativeEngine.muteAllRemoteAudio(mute);
        for (RemoteStream stream : streams.values()) {
            stream.getInfo().setAudioMuted(mute);
            String tempUserId = stream.getInfo().getUserId();
            if (tempUserId.equals(userId)) {
                continue;
            }
            JsonObject subscribeInfo = buildMediaParams(!mute, false, tempUserId);
            JsonObject unsubscribeInfo = buildUnsubscribeParams(tempUserId);
            sendDataMessage(mute ? "unsubscribe" : "subscribe", mute ? unsubscribeInfo : subscribeInfo, System.currentTimeMillis(), System.currentTimeMillis(), 1);
        }
    }

    /**
     * Unlike muteRemoteVideo, the native mute is applied only when the request differs from the
     * last recorded one. Repeated identical calls reach neither the native engine nor the data
     * channel.
     */
    @Override
    public void muteRemoteAudio(String uid, boolean mute) {
        LogUtil.i(TAG, "muteRemoteAudio, uid:" + uid + ", mute:" + mute);
        boolean requestedMute = mute;
        // allAudioMuted forces the native mute, while remoteAudioMuted below keeps the caller's
        // own request.
        mute = allAudioMuted ? true : mute;
        updateStreamParams(uid, null, null, null, mute);
        // A uid never passed to muteRemoteVideo counts as video-muted, so muting its audio sends
        // unsubscribe.
        boolean videoMuted = true;
        if (remoteVideoMuted.containsKey(uid)) {
            videoMuted = remoteVideoMuted.get(uid);
        }
        remoteAudioMuted.put(uid, requestedMute);
        // audioSubscribed holds the last reported request. It is emptied for a uid when that user
        // leaves, so the first call after a rejoin always gets through.
        if (!(audioSubscribed.containsKey(uid) && remoteAudioMuted.containsKey(uid) && audioSubscribed.get(uid).equals(remoteAudioMuted.get(uid)))) {
            nativeEngine.muteRemoteAudio(uid, mute);
            JsonObject subscribeInfo = buildMediaParams(!requestedMute, !videoMuted, uid);
            JsonObject unsubscribeInfo = buildUnsubscribeParams(uid);
            if (requestedMute && videoMuted) {
                sendDataMessage("unsubscribe", unsubscribeInfo, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            } else if (!requestedMute) {
                sendDataMessage("subscribe", subscribeInfo, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
            audioSubscribed.put(uid, requestedMute);
        }
    }

    @Override
    public void setRemoteViewRotation(String uid, int rotation) {
        nativeEngine.setRemoteViewRotation(uid, rotation);
    }

    @Override
    public int getAudioCaptureVolume() {
        return nativeEngine.getAudioCaptureVolume();
    }

    @Override
    public void pauseScreenCapture() {
        nativeEngine.pauseScreenCapture();
    }

    /**
     * Mutes the camera stream and switches the small stream along with it. It sends publish or
     * unpublish the same way muteLocalAudio does, but from the video side.
     */
    @Override
    public void muteLocalVideo(boolean mute) {
        LogUtil.i(TAG, "muteLocalVideoStream: " + mute);
        StreamInfo stream = findStream(userId);
        applyMute(stream, false, mute);
        nativeEngine.muteLocalVideo(mute);
        // On unmute, the small stream returns only if enableEncSmallVideoStream stored settings;
        // on mute it is always disabled.
        if (!mute && smallVideoEncoderParam != null) {
            nativeEngine.enableSmallVideoStream(true, smallVideoEncoderParam);
        } else if (mute) {
            nativeEngine.enableSmallVideoStream(false, null);
        }
        // A default VideoConfig is stored when none was set, so publish reports always have a
        // resolution, fps, bitrate and codec.
        if (videoEncoderParam == null) {
            videoEncoderParam = new VideoConfig();
        }
        if (!published && !mute) {
            int width = videoEncoderParam.resolution.width;
            int height = videoEncoderParam.resolution.height;
            boolean audioEnabled = !localAudioMuted;
            boolean videoEnabled = !mute;
            JsonObject publishParams = buildPublishParams("camera", userId,
                    audioEnabled, videoEnabled, audioEnabled, videoEnabled, width, height, videoEncoderParam.fps, videoEncoderParam.bitrate, videoEncoderParam.codec.name(), 0, "");
            sendDataMessage("publish", publishParams, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            published = true;
        }
        // Unpublish goes out only when audio is muted too. Muting video while the microphone is
        // live keeps the stream published.
        if (published && mute && localAudioMuted) {
            sendDataMessage("unpublish", buildStreamInfo(userId), System.currentTimeMillis(), System.currentTimeMillis(), 1);
            published = false;
        }
        localVideoMuted = mute;
    }

    @Override
    public void resumeScreenCapture() {
        nativeEngine.resumeScreenCapture();
    }

    @Override
    public void setDataChannelId(@NonNull String id) {
        // Only stores the id: an already open channel keeps its own id, and enterRoom overwrites
        // this value with the room config's.
        dataChannelId = id;
    }

    @Override
    public void setZoom(int currentZoom) {
        nativeEngine.setZoom(currentZoom);
    }

    @Override
    public void stopScreenCapture() {
        nativeEngine.stopScreenCapture();
    }

    @Override
    public void switchCamera() {
        nativeEngine.switchCamera();
    }

    @Override
    public void startLocalAudio(BRTCDefine.BRTCAudioQuality quality) {
        LogUtil.i(TAG, "startLocalAudio with quality :" + quality);
        // Once the native engine is released this returns early, so no audioEnable report is sent.
        if (nativeEngine == null) {
            return;
        }
        // Quality 2 is the default for anything other than speech (1) or music (3), null included.
        int audioQuality = 2;
        if (quality == BRTCDefine.BRTCAudioQuality.BRTCAudioQualitySpeech) {
            audioQuality = 1;
        } else if (quality == BRTCDefine.BRTCAudioQuality.BRTCAudioQualityMusic) {
            audioQuality = 3;
        }
        nativeEngine.startLocalAudio(audioQuality);
        sendDataMessage("audioEnable", buildUnmuteParams(userId),
                System.currentTimeMillis(), System.currentTimeMillis(), 1);
    }

    @Override
    public void setListener(BRTCListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void setGSensorMode(BRTCDefine.BRTCGSensorMode mode) {
        if (nativeEngine != null) {
            nativeEngine.setGSensorMode(mode);
        }
    }

    @Override
    public void stopLocalAudio() {
        LogUtil.i(TAG, "stopLocalAudio");
        // The audioDisable report goes out only while the native engine still exists.
        if (nativeEngine != null) {
            nativeEngine.stopLocalAudio();
            sendDataMessage("audioDisable", buildMuteParams(userId),
                    System.currentTimeMillis(), System.currentTimeMillis(), 1);
        }
    }

    @Override
    public void snapshotVideo(String userId, BRTCDefine.BRTCVideoStreamType type, BRTCListener.SnapshotListener listener) {
        // Maps the stream type: big or any unknown type to 0, small to 1, sub to 2.
        int streamType = 0;
        if (type == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSmall) {
            streamType = 1;
        } else if (type == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSub) {
            streamType = 2;
        }
        // The engine's own user id is passed to the native snapshot as null, while the listener
        // still receives the id the caller gave.
        nativeEngine.takeSnapshot(userId != null && userId.equals(this.userId) ? null : userId, streamType, bitmap -> listener.onSnapshot(userId, bitmap));
    }

    @Override
    public void setLocalViewFillMode(BRTCDefine.BRTCVideoFillMode mode) {
        nativeEngine.setLocalViewFillMode(mode);
    }

    @Override
    public void setNetworkQosParam(BRTCDefine.BRTCControlParams params) {
        nativeEngine.setNetworkQosParam(params);
    }

    @Override
    public void muteRemoteVideoStream(String uid, int type, boolean subscribe) {
    }

    @Override
    public void bindRemoteView(String uid, int streamType, RenderView view) {
    }

    @Override
    public void setLocalView(RenderView videoView) {
    }

    @Override
    public void updateLocalView(RenderView view) {
    }

    @Override
    public void unbindRemoteView(String uid, int streamType, RenderView view) {
    }

    /** The room is named by its group id, as in enterRoom. */
    @Override
    public void switchRoom(String roomId) {
        // sessionId changes first, so later reports name the new room.
        sessionId = roomId;
        nativeEngine.switchRoom(roomId);
    }

    @Override
    public void connectOtherRoom(String param) {
        nativeEngine.connectOtherRoom(param);
    }

    @Override
    public void startRemoteSubStreamView(String uid, int streamType, RenderView view) {
        // The streamType argument is ignored: sub streams always render as type 2, the same value
        // snapshotVideo uses for the sub stream.
        startRemoteView(uid, 2, view);
    }

    @Override
    public void updateRemoteSubStreamView(String uid, int streamType, RenderView view) {
        updateRemoteView(uid, 2, view);
    }

    @Override
    public void setAudioConfig(AudioConfig config) {
        nativeEngine.setAudioQuality(config);
    }

    @Override
    public void setLocalRenderParams(BRTCDefine.BRTCRenderParams params) {
        // Rotation is passed as its enum ordinal. Any mirror type other than disabled becomes a
        // horizontal mirror.
        setLocalViewFillMode(params.fillMode);
        setLocalViewRotation(params.rotation.ordinal());
        setLocalViewMirror(params.mirrorType == BRTCDefine.BRTCVideoMirrorType.BRTCVideoMirrorTypeDisable
                ? RtcConstants.ScreenOrientation.NONE : RtcConstants.ScreenOrientation.HORIZONTAL);
    }

    @Override
    public void setSubStreamEncoderParam(VideoConfig config) {
    }

    @Override
    public void setVideoProcessListener(BRTCListener.GLContextListener listener) {
    }

    @Override
    public void setRemoteVideoRenderListener(String uid, BRTCDefine.BRTCVideoStreamType streamType, BRTCListener.GLContextListener listener) {
    }

    @Override
    public void setPriority(int priority) {
    }

    /**
     * Receives native callbacks and forwards most of them to the BRTCListener through the static
     * accessors. setListener must have been called before any forwarding callback arrives.
     */
    public class TrtcListener extends TRTCCloudListener {
        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
            LogUtil.i(LISTENER_TAG, "onAudioRouteChanged, newRoute:" + newRoute + ", oldRoute:" + oldRoute);
        }

        @Override
        public void onCameraDidReady() {
            LogUtil.i(TAG, "onCameraDidReady");
        }

        @Override
        public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
            LogUtil.i(LISTENER_TAG, "onConnectOtherRoom, userId:" + userId + ", errCode:" + errCode + ", errMsg" + errMsg);
        }

        @Override
        public void onConnectionLost() {
            LogUtil.w(LISTENER_TAG, "onConnectionLost");
            getListener(TrtcEngine.this).onConnectionLost();
        }

        @Override
        public void onConnectionRecovery() {
            LogUtil.i(LISTENER_TAG, "onConnectionRecovery");
            getListener(TrtcEngine.this).onConnectionRecovery();
        }

        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {
            LogUtil.i(LISTENER_TAG, "onDisConnectOtherRoom, errCode:" + errCode + ", errMsg:" + errMsg);
        }

        @Override
        public void onEnterRoom(long result) {
            LogUtil.i(LISTENER_TAG, "onEnterRoom, result:" + result);
            // The joinRoom report, built from buildDeviceInfo, is sent before the listener is
            // told. result is only logged and forwarded.
            reportEvent(TrtcEngine.this, "joinRoom", getJoinRoomParams(TrtcEngine.this), System.currentTimeMillis(), System.currentTimeMillis(), 1);
            getListener(TrtcEngine.this).onEnterRoom(result);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle bundle) {
            LogUtil.e(LISTENER_TAG, "onError, errCode:" + errCode + ", errMsg:" + errMsg);
            // For error code -1308, screen capture is stopped before the error is forwarded. The
            // Bundle is not passed on.
            if (errCode == -1308) {
                getNativeEngine(TrtcEngine.this).stopScreenCapture();
            }
            getListener(TrtcEngine.this).onError(errCode, errMsg, null);
        }

        @Override
        public void onExitRoom(int reason) {
            LogUtil.i(LISTENER_TAG, "onExitRoom, reason:" + reason);
            getListener(TrtcEngine.this).onExitRoom(reason);
            String status = "Quit";
            // Reason 0 maps to Quit, 1 to Evicted and 2 to room_close; any other value keeps Quit.
            switch (reason) {
                case 0:
                    status = "Quit";
                    break;
                case 1:
                    status = "Evicted";
                    break;
                case 2:
                    status = "room_close";
                    break;
            }
            // The leaveRoom report must go out before the channel is closed below, since
            // sendDataMessage drops reports once the channel is null.
            reportEvent(TrtcEngine.this, "leaveRoom", getLeaveRoomParams(TrtcEngine.this, status), System.currentTimeMillis(), System.currentTimeMillis(), 1);
            if (getDataChannel(TrtcEngine.this) != null) {
                getDataChannel(TrtcEngine.this).close();
                VloudDataChannel.destroy(getDataChannel(TrtcEngine.this));
                setDataChannel(TrtcEngine.this, null);
            }
        }

        @Override
        public void onFirstAudioFrame(String uid) {
            LogUtil.i(LISTENER_TAG, "onFirstAudioFrame, userId:" + uid);
            if (uid != null) {
                getListener(TrtcEngine.this).onFirstAudioFrame(uid);
            }
        }

        @Override
        public void onFirstVideoFrame(String uid, int streamType, int width, int height) {
            LogUtil.i(LISTENER_TAG, "onFirstVideoFrame, userId:" + uid + ", streamType:" + streamType + ", width:" + width + ", height:" + height);
            if (uid == null) {
                return;
            }
            // The raw map from getStreams needs this cast. A known stream records the frame size.
            RemoteStream stream = (RemoteStream) getStreams(TrtcEngine.this).get(uid);
            if (stream != null) {
                stream.setVideoSize(width, height);
            }
            // The stream type is always forwarded as 0, whatever the native value was.
            getListener(TrtcEngine.this).onFirstVideoFrame(uid, 0, width, height);
        }

        @Override
        public void onMicDidReady() {
            LogUtil.i(TAG, "onMicDidReady");
        }

        @Override
        public void onMissCustomCmdMsg(String userId, int cmdId, int errCode, int missed) {
            getListener(TrtcEngine.this).onMissCustomCmdMsg(userId, cmdId, errCode, missed);
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message) {
            getListener(TrtcEngine.this).onRecvCustomCmdMsg(userId, cmdId, seq, message);
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] data) {
            getListener(TrtcEngine.this).onRecvSEIMsg(userId, data);
        }

        @Override
        public void onRemoteUserEnterRoom(String uid) {
            LogUtil.i(LISTENER_TAG, "onRemoteUserEnterRoom, userId:" + uid);
            // Replaces any earlier entry for the same uid with a fresh RemoteStream, which also
            // drops that entry's renderer.
            getStreams(TrtcEngine.this).put(uid, new RemoteStream(uid, uid));
            getListener(TrtcEngine.this).onRemoteUserEnterRoom(uid);
        }

        @Override
        public void onRemoteUserLeaveRoom(String uid, int reason) {
            LogUtil.i(LISTENER_TAG, "onRemoteUserLeaveRoom, userId:" + uid + ", reason:" + reason);
            // Removes the stream and the audio subscribe and mute records; the video maps keep
            // their entries for this uid.
            getStreams(TrtcEngine.this).remove(uid);
            getAudioSubscribeState(TrtcEngine.this).remove(uid);
            getRemoteAudioMuted(TrtcEngine.this).remove(uid);
            getListener(TrtcEngine.this).onRemoteUserLeaveRoom(uid, reason);
        }

        @Override
        public void onScreenCapturePaused() {
            getListener(TrtcEngine.this).onScreenCapturePaused();
        }

        @Override
        public void onScreenCaptureResumed() {
            getListener(TrtcEngine.this).onScreenCaptureResumed();
        }

        @Override
        public void onScreenCaptureStarted() {
            getListener(TrtcEngine.this).onScreenCaptureStarted();
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            getListener(TrtcEngine.this).onScreenCaptureStoped(reason);
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            LogUtil.i(LISTENER_TAG, "onSendFirstLocalAudioFrame,");
            getListener(TrtcEngine.this).onSendFirstLocalAudioFrame();
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            LogUtil.i(LISTENER_TAG, "onSendFirstLocalVideoFrame, streamType:" + streamType);
            getListener(TrtcEngine.this).onSendFirstLocalVideoFrame(streamType);
        }

        @Override
        public void onStatistics(TRTCStatistics trtcStats) {
            // Converting also sends the stats reports over the data channel, so they go out before
            // the listener is called.
            getListener(TrtcEngine.this).onStatistics(convertStatistics(TrtcEngine.this, trtcStats));
        }

        @Override
        public void onSwitchRole(int errorCode, String errorMsg) {
            LogUtil.i(LISTENER_TAG, "onSwitchRole, errCode:" + errorCode + ", errMsg:" + errorMsg);
            getListener(TrtcEngine.this).onSwitchRole(errorCode, errorMsg);
        }

        @Override
        public void onTryToReconnect() {
            LogUtil.i(LISTENER_TAG, "onTryToReconnect");
            getListener(TrtcEngine.this).onTryToReconnect();
        }

        @Override
        public void onUserAudioAvailable(String uid, boolean available) {
            LogUtil.i(LISTENER_TAG, "onUserAudioAvailable, userId:" + uid + ", available:" + available);
            updateStreamState(TrtcEngine.this, uid, null, available, null, null);
            getListener(TrtcEngine.this).onUserAudioAvailable(uid, available);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            LogUtil.i(LISTENER_TAG, "onUserSubStreamAvailable, userId:" + userId + ", available:" + available);
            getListener(TrtcEngine.this).onUserSubStreamAvailable(userId, available);
        }

        @Override
        public void onUserVideoAvailable(String uid, boolean available) {
            LogUtil.i(LISTENER_TAG, "onUserVideoAvailable, userId:" + uid + ", available:" + available);
            updateStreamState(TrtcEngine.this, uid, available, null, null, null);
            getListener(TrtcEngine.this).onUserVideoAvailable(uid, available);
            // Recorded after forwarding; buildStatistics reads it to compute the remote stutter
            // flag.
            getRemoteVideoAvailable(TrtcEngine.this).put(uid, available);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumeInfos, int totalVolume) {
            ArrayList<BRTCDefine.BRTCUserVolume> volumes = new ArrayList<>();
            // A null list is forwarded as an empty list with the given total.
            if (volumeInfos != null) {
                for (TRTCCloudDef.TRTCVolumeInfo volumeInfo : volumeInfos) {
                    BRTCDefine.BRTCUserVolume volume = new BRTCDefine.BRTCUserVolume(volumeInfo.userId, volumeInfo.volume);
                    volumes.add(volume);
                }
            }
            getListener(TrtcEngine.this).onUserVoiceVolume(volumes, totalVolume);
        }

        @Override
        public void onWarning(int code, String msg, Bundle extraInfo) {
            LogUtil.w(LISTENER_TAG, "onWarning, code:" + code + ", msg:" + msg);
        }

        @Override
        public void onAudioEffectFinished(int effectId, int code) {

        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

        }

        @Override
        public void onSetMixTranscodingConfig(int errCode, String errMsg) {

        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {

        }

        @Override
        public void onStartPublishCDNStream(int errCode, String errMsg) {
        }

        @Override
        public void onStartPublishing(int errCode, String errMsg) {
        }

        @Override
        public void onStopPublishCDNStream(int errCode, String errMsg) {
        }

        @Override
        public void onStopPublishing(int errCode, String errMsg) {
        }
    }
}
