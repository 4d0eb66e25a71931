/*
 * Wraps a room engine (the adaptee) that is created only once a join succeeds, and exposes it
 * through RtcEngine. enterRoom validates the parameters, raises joinVersion, registers a network
 * watcher and fetches a token on a background executor through an OkHttp client with a retrying
 * interceptor. The JSON reply is posted to ThreadManager's callback handler, where JoinCallback
 * builds a RoomConfig from it, may look up the public IP and fetch again, creates the adaptee
 * through AdapteeFactory, enters the room and replays the calls queued in pendingTasks. Errors go
 * through reportError to the listener and to ErrorReporter, and the adaptee's events return
 * through adapteeListener, which also moves state.
 */
package brtc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.baijiayun.utils.LogUtil;

import rtc.client.VloudRtcEngine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import media.AudioConfig;
import media.FloatingViewHolder;
import media.VideoConfig;

import model.QualityStats;

import app.util.ParamValidator;

import engine.AdapteeFactory;
import engine.EngineKind;

import threading.ThreadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.Executors;

import network.NetworkMonitor;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import brtc.BRTCDefine;
import brtc.BRTCListener;
import brtc.BeautyControl;
import brtc.BeautyControlImpl;
import brtc.DeviceControl;
import brtc.DeviceControlImpl;
import brtc.RenderView;
import brtc.ScreenControl;
import brtc.ScreenControlImpl;

/**
 * state moves from Leave to ToJoin in enterRoom, to GetVt once JoinCallback has created the
 * adaptee and called its enterRoom, and to Joined on onEnterRoom; leaveRoom, onExitRoom and
 * releaseEngine return it to Leave. rtcEngine stays null until the first token reply is accepted,
 * so most calls made before then are queued rather than dropped.
 */
public class BRTCAdapter implements RtcEngine {

    /**
     * Turns a token reply into a RoomConfig and starts the adaptee. The constructor is private,
     * and enterRoom creates one instance and reuses it for every later join and refetch.
     */
    public class JoinCallback implements ResultCallback<JsonObject, Long> {

        private JoinCallback() {
        }

        /**
         * Returns 0 when the adaptee was started or the reply was skipped, and a negative code
         * after reporting an error. Each failure caught before the try also sets state to Leave,
         * so getRoomState reports 0 and a later enterRoom is not blocked by the ToJoin state.
         */
        @Override
        public int onResult(JsonObject data, Long tag) {
            // Results of an outdated join request are ignored
            if (tag < joinVersion) return 0;
            // A leaveRoom that ran while the request was in flight has set Leave, so the late
            // reply creates no adaptee.
            if (state == RoomState.Leave) return 0;
            // requestTokenNow passes null when the reply's data element was an empty JSON array,
            // so this branch covers a reply with no token data.
            if (data == null) {
                LogUtil.e(TAG, "Cannot retrieve user token information, cannot join room");
                reportError(-2003);
                state = RoomState.Leave;
                return -2003;
            }

            JsonElement element = data.get("ut");
            if (element == null) {
                LogUtil.e(TAG, "Cannot retrieve ut from token, cannot join room");
                reportError(-2001, "missing ut #1");
                state = RoomState.Leave;
                return -2001;
            }
            String token = element.getAsString();
            // Covers a "ut" value that is present but empty, which the element check above lets
            // through.
            if (token == null || token.isEmpty()) {
                LogUtil.e(TAG, "Cannot retrieve ut from token, cannot join room");
                reportError(-2001, "missing ut #2");
                state = RoomState.Leave;
                return -2001;
            }

            // The config starts from the caller's join parameters; the steps below add the values
            // that come from the server reply.
            final RoomConfig config = new RoomConfig(joinParams);
            element = data.get("services");
            if (element == null) {
                LogUtil.e(TAG, "Cannot retrieve services from token, cannot join room");
                reportError(-2001, "missing services #1");
                state = RoomState.Leave;
                return -2001;
            }
            JsonObject services = element.getAsJsonObject();
            if (services == null) {
                LogUtil.e(TAG, "Cannot retrieve services from token, cannot join room");
                reportError(-2001, "missing services #2");
                state = RoomState.Leave;
                return -2001;
            }
            // The server may not know the real public IP; query it once and request a new token
            if (!ipQueried && services.has("ip_accurate") && !services.get("ip_accurate").getAsBoolean()) {
                LogUtil.w(TAG, "Client public IP is invalid, need to double check");
                // The lookup runs synchronously on this callback thread. Only a result other than
                // LOCAL_IP starts a new fetch; raising joinVersion first means this reply's tag is
                // now older than the new request, and ipQueried stops the lookup from repeating on
                // later replies. When the lookup fails, the current reply is used as it is.
                if (services.has("ip_url")) {
                    String url = services.get("ip_url").getAsString();
                    clientIp = queryPublicIp(url);
                    LogUtil.w(TAG, "Query my public IP, result = " + clientIp);
                    if (!clientIp.equalsIgnoreCase(LOCAL_IP)) {
                        ipQueried = true;
                        joinVersion++;
                        fetchToken(joinCallback, joinVersion);
                        return 0;
                    }
                }
            }
            // A server-supplied "ip" replaces clientIp, so any later fetch, for example from
            // retryJoin, sends it as client_ip.
            if (services.has("ip")) {
                clientIp = services.get("ip").getAsString();
            }
            if (services.has("collection")) {
                config.collection = services.get("collection").getAsString();
            }
            // The offset is server time minus local time in milliseconds; for example a timestamp
            // of 1000500 read at local time 1000000 gives +500.
            if (services.has("timestamp")) {
                config.serverTimeOffset = services.get("timestamp").getAsLong() - System.currentTimeMillis();
            }
            // proxies is the string taken from the "proxies" key of brtc.global.config in
            // setParameters; it is parsed as a JSON array, and an empty array adds nothing to
            // services.
            if (proxies != null) {
                JsonArray array = JsonParser.parseString(proxies).getAsJsonArray();
                if (array != null && array.size() > 0) {
                    LogUtil.i(TAG, "proxies size: " + array.size());
                    services.add("proxies", array);
                }
            }

            JsonElement settings = data.get("settings");
            if (settings == null) {
                LogUtil.e(TAG, "Cannot retrieve settings elements from token, cannot join room");
                reportError(-2001, "missing services #1");
                state = RoomState.Leave;
                return -2001;
            }
            JsonObject setObj = settings.getAsJsonObject();
            if (setObj == null) {
                LogUtil.e(TAG, "Cannot retrieve settings object from token, cannot join room");
                reportError(-2001, "missing services #2");
                state = RoomState.Leave;
                return -2001;
            }

            // "sequence" clears proxyCompete and "compete" sets it; any other string leaves the
            // value RoomConfig already held.
            if (setObj.has("proxy_connect_strategy")) {
                String strategy = setObj.get("proxy_connect_strategy").getAsString();
                if (strategy.equals("sequence")) {
                    config.proxyCompete = false;
                } else if (strategy.equals("compete")) {
                    config.proxyCompete = true;
                }
            }
            // Log reporting is on unless the settings say otherwise.
            config.logReportEnabled = setObj.has("enable_log_report") ? setObj.get("enable_log_report").getAsBoolean() : true;
            // services is serialized only after the proxies array was added, so the proxies travel
            // inside config.services.
            config.services = services.toString();

            // The token must have at least two dot-separated segments; the second is decoded as
            // Base64 and parsed as a JSON payload below.
            String[] tokenParts = token.split("\\.");
            if (tokenParts.length < 2) {
                LogUtil.e(TAG, "Invalid user token format, cannot join room");
                reportError(-2001, "not enough services count: " + tokenParts.length);
                state = RoomState.Leave;
                return -2001;
            }
            config.context = context;
            try {
                String payloadJson = new String(Base64.decode(tokenParts[1], Base64.NO_PADDING));
                LogUtil.d(TAG, "getVT onCall, token: <hidden>");
                JsonObject payload = JsonParser.parseString(payloadJson).getAsJsonObject();
                String tokenRoomId = payload.has("r") ? payload.get("r").getAsString() : null;
                LogUtil.d(TAG, "getVT onCall, input.roomid: " + config.roomId + ", token.roomid: " + tokenRoomId);
                LogUtil.d(TAG, "getVT onCall, token has r: " + payload.has("r") + ", input.roomid equals token.roomid: " + config.roomId.equals(tokenRoomId));
                // A payload without "r" skips the check. The comparison uses the room id as the
                // caller gave it, before the "@" suffix is appended further down.
                if (payload.has("r") && !config.roomId.equals(tokenRoomId)) {
                    LogUtil.e(TAG, "Invalid room id, cannot join room");
                    reportError(-3318);
                    state = RoomState.Leave;
                    return -3318;
                }
                config.callId = token;
                EngineKind.Kind expectKind = EngineKind.Kind.BRTC;
                // "m" must be present: reading it when absent throws, which the catch turns into
                // -3301. A value of 1 selects TRTC and then requires "c" and "l" as well; any
                // other value keeps BRTC. rtcType records the choice for error reports.
                if (payload.get("m").getAsInt() == 1) {
                    expectKind = EngineKind.Kind.TRTC;
                    config.sdkAppId = payload.get("c").getAsInt();
                    config.publishUrl = payload.get("l").getAsString();
                    reportParams.rtcType = 1;
                } else {
                    reportParams.rtcType = 0;
                }
                if (payload.has("sub")) config.selfUid = payload.get("sub").getAsString();
                if (payload.has("sig")) {
                    config.userSig = payload.get("sig").getAsString();
                    reportParams.sign = config.userSig;
                }
                if (payload.has("s")) config.dataChannelId = payload.get("s").getAsString();
                if (payload.has("u")) config.separator = payload.get("u").getAsString();
                // The room id gains the separator read from "u"; for example room "room1" with "u"
                // set to "app9" becomes "room1@app9". Without "u" the separator is whatever the
                // config already held.
                config.roomId = config.roomId + "@" + config.separator;

                // Everything under "report" is optional, its "rtc" entries too, one key at a time.
                // Absent keys leave the config fields as they were, except frameRate.
                JsonObject report = data.getAsJsonObject("report");
                JsonObject rtc = report != null ? report.getAsJsonObject("rtc") : null;
                if (rtc != null) {
                    if (rtc.has("video_loss_rate_threshold")) {
                        config.videoLossRateThreshold = rtc.get("video_loss_rate_threshold").getAsInt();
                    }
                    if (rtc.has("audio_loss_rate_threshold")) {
                        config.audioLossRateThreshold = rtc.get("audio_loss_rate_threshold").getAsInt();
                    }
                    if (rtc.has("send_frame_rate_threshold")) {
                        config.sendFrameRateThreshold = rtc.get("send_frame_rate_threshold").getAsInt();
                    }
                    if (rtc.has("video_frame_render_interval_threshold")) {
                        config.videoRenderIntervalThreshold = rtc.get("video_frame_render_interval_threshold").getAsInt();
                    }
                    if (rtc.has("audio_frame_render_interval_threshold")) {
                        config.audioRenderIntervalThreshold = rtc.get("audio_frame_render_interval_threshold").getAsInt();
                    }
                    if (rtc.has("meet_call_quality_upload_rate_interval")) {
                        config.qualityUploadInterval = rtc.get("meet_call_quality_upload_rate_interval").getAsInt();
                    }
                    // When the rtc object exists but lacks this key the redundancy is reset to 10;
                    // when rtc itself is absent the config keeps its value.
                    if (rtc.has("audio_opus_encode_redundancy")) {
                        config.opusEncodeRedundancy = rtc.get("audio_opus_encode_redundancy").getAsFloat();
                    } else {
                        config.opusEncodeRedundancy = 10f;
                    }
                    if (rtc.has("flow_retry_interval")) {
                        config.flowRetryInterval = rtc.get("flow_retry_interval").getAsInt();
                    }
                    if (rtc.has("flow_retry_times")) {
                        config.flowRetryTimes = rtc.get("flow_retry_times").getAsInt();
                    }
                }

                // This runs before the adaptee is created below. When no adaptee exists,
                // setParameters stores the result in lastConfig so that it reaches
                // config.parameters. Moving it after the create would drop it from the join
                // config.
                JsonObject settings1 = data.getAsJsonObject("settings");
                // This is the same settings object checked above; only the listed keys are copied,
                // grouped into audio, video and field-trial sections.
                if (settings1 != null) {
                    JsonObject audio = new JsonObject();
                    if (settings1.has("android_daaec_blacklist")) {
                        audio.add("android_daaec_blacklist", settings1.get("android_daaec_blacklist"));
                    }
                    if (settings1.has("android_builtinaec_whitelist")) {
                        audio.add("android_builtinaec_whitelist", settings1.get("android_builtinaec_whitelist"));
                    }
                    if (settings1.has("android_audio_source_whitelist")) {
                        audio.add("android_audio_source_whitelist", settings1.get("android_audio_source_whitelist"));
                    }
                    if (settings1.has("sdk_default_microphone_volume")) {
                        audio.add("sdk_default_microphone_volume", settings1.get("sdk_default_microphone_volume"));
                    }
                    if (settings1.has("sdk_default_speaker_volume")) {
                        audio.add("sdk_default_speaker_volume", settings1.get("sdk_default_speaker_volume"));
                    }

                    JsonObject video = new JsonObject();
                    if (settings1.has("android_hardware_encode_blacklist")) {
                        video.add("android_hardware_encode_blacklist", settings1.get("android_hardware_encode_blacklist"));
                    }

                    JsonObject other = new JsonObject();
                    if (settings1.has("sdk_tcc_enabled")) {
                        // A value of 1 maps to "Enabled/" and any other integer to "Disabled/";
                        // for example sdk_tcc_enabled = 0 yields "Brtc-BweTcc/" : "Disabled/".
                        other.addProperty("Brtc-BweTcc/", settings1.get("sdk_tcc_enabled").getAsInt() == 1 ? "Enabled/" : "Disabled/");
                    }
                    if (settings1.has("sdk_video_adaption_enabled")) {
                        other.addProperty("Brtc-CustomizeVideoAdaption/", settings1.get("sdk_video_adaption_enabled").getAsInt() == 1 ? "Enabled/" : "Disabled/");
                    }

                    JsonObject result = new JsonObject();
                    result.add("brtc.audio.config", audio);
                    result.add("brtc.video.params", video);
                    result.add("brtc.field.trials", other);

                    // If leaveRoom kept an adaptee, setParameters takes its other branch: it still
                    // stores the string in lastConfig, and also hands it to that old adaptee just
                    // before it is destroyed below.
                    setParameters(result.toString());
                }

                LogUtil.v(TAG, "vt return [tAppId=" + config.sdkAppId + ", token=<hidden>, userAppId=" + config.separator + ", collection=" + config.collection + ", s=" + config.dataChannelId + ", userSign=<hidden>]");
                LogUtil.i(TAG, "createBRTCAdaptee, engine type = " + expectKind + ", self uid = " + config.selfUid);
                // lastConfig holds the latest or merged parameter string, so every earlier
                // setParameters call reaches the new adaptee through its config; null or empty
                // leaves config.parameters as it was.
                if (!(lastConfig == null || lastConfig.isEmpty())) {
                    config.parameters = lastConfig;
                }
                config.apiUrl = apiUrl;
                config.enableAudio = autoReceiveAudio;
                config.enableVideo = autoReceiveVideo;

                // An adaptee that leaveRoom kept is destroyed before the new one replaces it.
                if (rtcEngine != null) {
                    rtcEngine.destroy();
                }
                // The factory picks the engine implementation from expectKind, which the payload's
                // "m" decided.
                rtcEngine = AdapteeFactory.create(config, expectKind);
                LogUtil.i(TAG, "Create a new BRTC adaptee:" + rtcEngine);
                LogUtil.i(TAG, "AutoReceive(a:" + autoReceiveAudio + ", v:" + autoReceiveVideo + ")");

                // The listener is attached before enterRoom, so the events that entering raises
                // are relayed through adapteeListener.
                rtcEngine.setListener(adapteeListener);
                // The three controls are created in the constructor, and each is rebound to every
                // new adaptee so it drives the current one.
                if (beautyControl != null) {
                    beautyControl.bindRoomEngine(rtcEngine);
                }
                if (deviceControl != null) {
                    deviceControl.bindRoomEngine(rtcEngine);
                }
                if (screenControl != null) {
                    screenControl.bindRoomEngine(rtcEngine);
                }
                // GetVt marks the adaptee as created and entering; onEnterRoom later moves the
                // state to Joined, and leaveRoom treats both states as having an adaptee to leave.
                state = RoomState.GetVt;
                rtcEngine.enterRoom(config);
                if (payload.has("p")) {
                    rtcEngine.setPriority(payload.get("p").getAsInt());
                }
                // rtcEngine is set by now, so the replayed tasks call the new adaptee on this
                // callback thread, in the order they were queued.
                runPendingTasks();
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "Unknown error found when joining room: " + e.toString());
                reportError(-3301, e.toString());
                return -3301;
            }
        }
    }

    /**
     * Retries a failed request immediately, without delay, by calling chain.proceed again.
     */
    public class RetryInterceptor implements Interceptor {
        private int max = 0;

        public RetryInterceptor(int max) {
            this.max = max;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            return retryIntercept(chain, 0);
        }

        /**
         * Each failure recurses with times + 1 while max > times. With max = RETRY_COUNT = 8,
         * attempts run with times 0 to 8, nine calls in all, and after the ninth failure null is
         * returned. requestTokenNow catches the IllegalStateException or NullPointerException the
         * call may then raise.
         */
        public Response retryIntercept(Interceptor.Chain chain, int times) {
            Request request = chain.request();
            // retry is the number logged for the next attempt. Retries continue while max >
            // times, so times runs from 0 to max.
            int retry = times + 1;
            String reason;
            Response response;
            try {
                response = chain.proceed(request);
                return response;
            } catch (Exception e) {
                if (max > times) {
                    reason = e.getMessage();
                    LogUtil.d(TAG, "getVT retry reason: " + reason + ", Go for a " + retry + " retry");
                    return retryIntercept(chain, retry);
                }
                response = null;
            }
            return response;
        }
    }

    private static final String REPORT_URL = "https://qs.vendor.example/brtcsdkreport";
    /**
     * Passed to RetryInterceptor, which allows this many retries after the first attempt.
     */
    private static final int RETRY_COUNT = 8;
    private static final String TAG = "BRTCAdapter";
    /**
     * Used as the marker for "no public IP known": buildJoinRequestJson omits client_ip while
     * clientIp holds it, and queryPublicIp returns it on any failure.
     */
    private static final String LOCAL_IP = "127.0.0.1";

    private final Context context;
    /**
     * Null until a token reply is accepted, and set back to null only by releaseEngine; leaveRoom
     * keeps it, and the next join destroys it before creating another.
     */
    private AbstractRtcEngine rtcEngine;
    private BRTCListener listener;
    public BRTCDefine.BRTCParams joinParams;

    /**
     * Guards pendingTasks, and is held while releaseEngine destroys the adaptee, so a replay in
     * progress finishes first.
     */
    private final Object lock = new Object();
    private final ArrayList<Runnable> pendingTasks;
    private BRTCDefine.BRTCAudioQuality audioQuality = BRTCDefine.BRTCAudioQuality.BRTCAudioQualityDefault;
    /**
     * The volume fields cache the last value set, so the volume getters can answer before an
     * adaptee exists; both start at 100.
     */
    private int micVolume = 100;
    private int speakerVolume = 100;
    /**
     * Base of the token URL; only a setParameters call made while no adaptee exists can change it,
     * through brtc.global.config "api_url".
     */
    private String apiUrl = "https://brtc-api.vendor.example";
    private String lastConfig;
    private boolean trustAllSsl = false;
    /**
     * Written from several threads: the caller's, the callback handler and the adaptee's events.
     */
    private RoomState state;
    private NetworkMonitor.Watcher networkListener;
    private final ErrorReporter reportManager = new ErrorReporter();
    /**
     * Null outside a room. enterRoom fills it and uses it to ignore a repeated join to the same
     * room and app, and deliverError skips the report while it is null.
     */
    private ErrorReportInfo reportParams;
    private String reportUrl;
    private JoinCallback joinCallback;
    /**
     * Each request carries the value current when it was sent; JoinCallback ignores replies whose
     * tag is lower. enterRoom and the IP refetch raise it, and retryJoin reuses it.
     */
    private long joinVersion;
    private String clientIp = LOCAL_IP;
    /**
     * Set once a public-IP lookup succeeds; nothing in this class clears it, so the lookup happens
     * at most once per adapter.
     */
    private boolean ipQueried;
    /**
     * Read from brtc.app.config in setParameters and sent with every token request.
     */
    private String comments;
    private String proxies;
    /**
     * Copied into the RoomConfig when the adaptee is created, so setDefaultStreamRecvMode has to
     * be called before the token reply arrives.
     */
    private boolean autoReceiveAudio = true;
    private boolean autoReceiveVideo = true;

    private final BeautyControlImpl beautyControl;
    private final DeviceControlImpl deviceControl;
    private final ScreenControlImpl screenControl;

    public BRTCAdapter(Context context) {
        state = RoomState.Leave;
        pendingTasks = new ArrayList<>();
        this.context = context;
        // Logging is initialized before anything in the adapter logs.
        LogUtil.init(this.context);
        beautyControl = new BeautyControlImpl();
        deviceControl = new DeviceControlImpl();
        screenControl = new ScreenControlImpl();
        // nextInt(90000) + 10000 gives a starting version between 10000 and 99999.
        joinVersion = new Random().nextInt(90000) + 10000;
    }

    /**
     * The int result is a status code, 0 or a negative error; for the token callback the tag is
     * the joinVersion the request was sent with.
     */
    public interface ResultCallback<T, Z> {
        int onResult(T data, Z tag);
    }

    /**
     * Delivers the error directly when already on ThreadManager's default handler thread, and
     * otherwise posts it to that thread's handler, so the listener's onError is called from there.
     */
    private void reportError(int code, String msg) {
        if (Thread.currentThread() == ThreadManager.getDefault().getHandlerThread()) {
            deliverError(code, msg);
            return;
        }
        ThreadManager.getDefault().getHandler().post(() -> deliverError(code, msg));
    }

    private void reportError(int code) {
        reportError(code, "");
    }

    /**
     * The listener and reportParams are read once into locals, so a concurrent setListener or
     * leaveRoom cannot clear them between the null check and the use. The report is a new
     * ErrorReportInfo built from reportParams with the code and message set on it; reportParams
     * itself is not changed.
     */
    private void deliverError(int errCode, String errMsg) {
        BRTCListener current = listener;
        if (current != null) {
            current.onError(errCode, errMsg, null);
        }
        ErrorReportInfo params = reportParams;
        if (params == null) {
            LogUtil.e(TAG, "reportParams is null: errorCode: " + errCode + " errMsg: " + errMsg);
            return;
        }
        final ErrorReportInfo info = new ErrorReportInfo(params);
        info.errorCode = errCode;
        info.errorMessage = errMsg;
        reportManager.addReport(info);
    }

    /**
     * An "sdk_domain" value from brtc.global.config replaces the built-in report URL.
     */
    private String getReportUrl() {
        String url = this.reportUrl;
        return url == null ? REPORT_URL : url;
    }

    private String buildJoinRequestJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("sig", joinParams.userSign);
        obj.addProperty("ts", String.valueOf(System.currentTimeMillis()));
        obj.addProperty("comments", comments);
        obj.addProperty("room_id", joinParams.roomId);
        obj.addProperty("user_id", joinParams.userId);
        if (!this.clientIp.equalsIgnoreCase(LOCAL_IP)) {
            obj.addProperty("client_ip", this.clientIp);
        }

        return new GsonBuilder().disableHtmlEscaping().create().toJson(obj);
    }

    /**
     * The URL is built from apiUrl when the call is made, so a later api_url setting affects later
     * fetches only. Each call starts a new single-thread executor, and the tag is passed along
     * unchanged to the callback.
     */
    private void fetchToken(final ResultCallback<JsonObject, Long> callback, final long tag) {
        final String url = apiUrl + "/vrm/api/auth/token/vt";

        Executors.newSingleThreadExecutor().execute(() -> requestTokenNow(url, callback, tag));
    }

    /**
     * A successful reply with data is posted to the callback handler, with null standing for an
     * empty array. A reply without data, or with a non-success HTTP code, is reported as -2002. A
     * null response, after all retries failed, puts the network watcher into waiting; that watcher
     * was registered with retryJoin as its callback.
     */
    private void requestTokenNow(final String url, final ResultCallback<JsonObject, Long> callback, long tag) {
        try {
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new RetryInterceptor(RETRY_COUNT))
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaType.parse("application/json"), buildJoinRequestJson()))
                    .build();
            LogUtil.i(TAG, "Request join room information start");
            Call call = httpClient.newCall(request);
            Response response = null;
            try {
                response = call.execute();
            } catch (IllegalStateException | NullPointerException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "getVT error: " + RETRY_COUNT + " times network request timeout");
            }
            if (response != null && response.isSuccessful()) {
                LogUtil.i(TAG, "Request join room information success");
                // string() reads the whole body, which also closes it.
                final String res = response.body().string();
                final JsonObject rootElement = JsonParser.parseString(res).getAsJsonObject();
                if (rootElement != null) {
                    JsonElement data = rootElement.get("data");
                    if (data != null) {
                        if (data.toString().equals("[]")) {
                            ThreadManager.getDefault().getCallbackHandler().post(() -> callback.onResult(null, tag));
                        } else {
                            ThreadManager.getDefault().getCallbackHandler().post(() -> callback.onResult(rootElement.getAsJsonObject("data"), tag));
                        }
                    } else {
                        LogUtil.e(TAG, "Fatal error when get token, response message: " + res);
                        reportError(-2002, "Response has no data element");
                    }
                } else {
                    LogUtil.e(TAG, "Response data is not json format");
                    reportError(-2002, "Response data is not json format");
                }
            } else if (response != null) {
                String message = "Unexpected vt response http code: " + response.code();
                LogUtil.e(TAG, message);
                reportError(-2002, message);
            } else if (networkListener != null) {
                LogUtil.e(TAG, "Network is unavailable, Wait for the network to recover");
                networkListener.setWaiting(true);
            } else {
                LogUtil.e(TAG, "NetworkConnectionListener is null");
            }
        } catch (IOException e) {
            String message = "Http request to vt occurs exception: " + e.getMessage();
            LogUtil.e(TAG, message);
            reportError(-2002, message);
        }
    }

    /**
     * Blocks the calling thread with a synchronous GET. It returns data.ip from the JSON reply; a
     * reply without "data" reports -2005, a non-success code or any exception reports -2004, and
     * every failure, including a null or empty url or data without "ip", returns LOCAL_IP.
     */
    private String queryPublicIp(@Nullable String url) {
        if (url != null && !url.isEmpty()) {
            Call call = new OkHttpClient().newCall(new Request.Builder()
                    .url(url)
                    .get()
                    .build());
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    final String res = response.body().string();
                    final JsonObject rootElement = JsonParser.parseString(res).getAsJsonObject();
                    if (rootElement.has("data")) {
                        JsonElement ip = rootElement.getAsJsonObject("data").get("ip");
                        if (ip != null) {
                            return ip.getAsString();
                        }
                    } else {
                        reportError(-2005);
                    }
                } else {
                    reportError(-2004);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reportError(-2004);
            }
        }
        return LOCAL_IP;
    }

    /**
     * With an adaptee the task runs at once on the caller's thread; the null check is made outside
     * the lock.
     */
    private void runOnEngine(Runnable task) {
        if (rtcEngine != null) {
            task.run();
            return;
        }
        // Calls made before the adaptee exists run once it has been created
        synchronized (lock) {
            pendingTasks.add(task);
        }
    }

    /**
     * Tasks run in the order they were queued. Any runOnEngine call a task makes now runs inline,
     * because rtcEngine is already set, so the list does not grow during the loop; the lock is
     * reentrant for the same thread.
     */
    private void runPendingTasks() {
        synchronized (lock) {
            for (int i = 0; i < pendingTasks.size(); i++)
                pendingTasks.get(i).run();
            pendingTasks.clear();
        }
    }

    /**
     * Reuses the current joinVersion, so the reply counts as current unless a newer join has
     * started since.
     */
    private void retryJoin() {
        fetchToken(joinCallback, joinVersion);
    }

    /**
     * These commands are passed to the adaptee unchanged, and only when it is a VloudRtcEngine.
     * Any other case returns false, and setParameters goes on to treat the string as JSON.
     */
    private boolean handleDumpCommand(String command) {
        if ("startDumpLocalAudioData".equalsIgnoreCase(command) || "stopDumpLocalAudioData".equalsIgnoreCase(command)
                || command.contains("startDumpRemoteUserVideoData")) {
            RtcEngine engine = this.rtcEngine;
            if (engine instanceof VloudRtcEngine) {
                engine.setParameters(command);
                return true;
            }
        }
        return false;
    }

    /**
     * Tears down the adaptee, if any, and the report thread. Unregistering the watcher first stops
     * a network recovery from starting a rejoin. reportParams is cleared so the same room can be
     * entered again.
     */
    private void releaseEngine() {
        // Unregistering the watcher first stops a network recovery from starting a new fetch.
        if (networkListener != null) {
            NetworkMonitor.Watcher.unregister();
            networkListener = null;
        }
        reportManager.dispose();
        if (rtcEngine != null) {
            // Holding the lock makes the destroy wait for a replay of queued tasks that is still
            // running.
            synchronized (lock) {
                rtcEngine.destroy();
                rtcEngine = null;
            }
        }
        state = RoomState.Leave;
        reportParams = null;
    }

    /**
     * Only called while an adaptee exists, through leaveRoom. The adaptee is kept after leaving
     * and is destroyed either by the next join or by destroy.
     */
    private void leaveEngineRoom() {
        if (networkListener != null) {
            NetworkMonitor.Watcher.unregister();
            networkListener = null;
        }
        rtcEngine.leaveRoom();
    }

    private void noOp() {
    }

    public ScreenControl getScreenControl() {
        return screenControl;
    }

    public BeautyControl getBeautyManager() {
        return beautyControl;
    }

    public DeviceControl getDeviceControl() {
        return deviceControl;
    }

    /**
     * The values are read only when an adaptee is created, so they apply to the next join.
     */
    public void setDefaultStreamRecvMode(boolean autoReceiveAudio, boolean autoReceiveVideo) {
        this.autoReceiveAudio = autoReceiveAudio;
        this.autoReceiveVideo = autoReceiveVideo;
    }

    /** The quality that startRecording starts the local audio with. */
    public void setAudioQuality(BRTCDefine.BRTCAudioQuality quality) {
        audioQuality = quality;
    }

    /**
     * Starts local audio with whatever quality was set last, by setAudioQuality or an earlier
     * startLocalAudio.
     */
    public void startRecording() {
        startLocalAudio(audioQuality);
    }

    /** The RoomState ordinal: 0 left, 1 fetching the token, 2 joining, 3 in the room. */
    public int getRoomState() {
        return state.ordinal();
    }

    /** The connection, as a RtcConstants.ConnectionState ordinal. */
    public int getNetworkStats() {
        RoomState current = state;
        // ToJoin and GetVt both count as connecting, so only Joined reports connected and only
        // Leave reports disconnected.
        return (current == RoomState.Joined ? RtcConstants.ConnectionState.CONNECTED
                : current == RoomState.Leave ? RtcConstants.ConnectionState.DISCONNECTED
                : RtcConstants.ConnectionState.CONNECTING).ordinal();
    }

    @Override
    public void switchRole(BRTCDefine.BRTCRole role) {
        // Like most forwarding calls below, this goes through runOnEngine and is queued until the
        // adaptee exists.
        runOnEngine(() -> rtcEngine.switchRole(role));
    }

    @Override
    public void setLogLevel(BRTCDefine.BRTCLogLevel logLevel) {
        runOnEngine(() -> rtcEngine.setLogLevel(logLevel));
    }

    @Override
    public void setLocalViewFillMode(BRTCDefine.BRTCVideoFillMode fillMode) {
        runOnEngine(() -> rtcEngine.setLocalViewFillMode(fillMode));
    }

    @Override
    public void snapshotVideo(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCListener.SnapshotListener listener) {
        runOnEngine(() -> rtcEngine.snapshotVideo(userId, streamType, listener));
    }

    @Override
    public void bindRemoteView(String userId, int streamType, RenderView view) {
        runOnEngine(() -> rtcEngine.bindRemoteView(userId, streamType, view));
    }

    @Override
    public void unbindRemoteView(String userId, int streamType, RenderView view) {
        runOnEngine(() -> rtcEngine.unbindRemoteView(userId, streamType, view));
    }

    @Override
    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, BRTCListener.GLContextListener renderListener) {
        // Not queued: without an adaptee the listener is not registered and -1 is returned.
        RtcEngine engine = this.rtcEngine;
        if (engine != null) {
            return engine.setLocalVideoRenderListener(pixelFormat, bufferType, renderListener);
        }
        return -1;
    }

    @Override
    public void connectOtherRoom(String param) {
        runOnEngine(() -> rtcEngine.connectOtherRoom(param));
    }

    @Override
    public void muteRemoteVideo(String userId, boolean mute) {
        runOnEngine(() -> rtcEngine.muteRemoteVideo(userId, mute));
    }

    @Override
    public int getAudioPlayoutVolume() {
        RtcEngine engine = this.rtcEngine;
        // Without an adaptee the cached speakerVolume is returned, 100 unless
        // setAudioPlayoutVolume was called.
        return engine == null ? speakerVolume : engine.getAudioPlayoutVolume();
    }

    @Override
    public void setSystemVolumeType(BRTCDefine.BRTCSystemVolumeType type) {
        runOnEngine(() -> rtcEngine.setSystemVolumeType(type));
    }

    @Override
    public void setVideoEncoderRotation(BRTCDefine.BRTCVideoRotation rotation) {
        runOnEngine(() -> rtcEngine.setVideoEncoderRotation(rotation));
    }

    /**
     * Without an adaptee, the string is merged into lastConfig and any global settings are read
     * from it; with one, lastConfig is replaced wholesale and global settings are ignored. In both
     * cases the app comments are read, and the string is then forwarded to the adaptee or queued
     * for it.
     */
    @Override
    public void setParameters(String params) {
        if (handleDumpCommand(params)) {
            return;
        }
        if (rtcEngine == null) {
            // Without an adaptee the parameters are kept and merged section by section
            String saved = lastConfig;
            if (saved == null) {
                lastConfig = params;
            } else if (!saved.equals(params)) {
                try {
                    JSONObject incoming = new JSONObject(params);
                    JSONObject merged = new JSONObject(lastConfig);
                    Iterator<String> keys = incoming.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject incomingSection = incoming.optJSONObject(key);
                        JSONObject mergedSection = merged.optJSONObject(key);
                        if (incomingSection != null) {
                            Iterator<String> sectionKeys = incomingSection.keys();
                            while (sectionKeys.hasNext()) {
                                String sectionKey = sectionKeys.next();
                                String value = incomingSection.optString(sectionKey);
                                if (mergedSection == null) {
                                    mergedSection = incomingSection;
                                } else {
                                    mergedSection.put(sectionKey, value);
                                }
                            }
                        }
                        merged.put(key, mergedSection);
                    }
                    lastConfig = merged.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The global settings are read from this string alone, not from the merged one. Any
            // top-level value that is not an object throws, which stops the scan of the remaining
            // keys.
            try {
                JSONObject object = new JSONObject(params);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject section = object.getJSONObject(key);
                    if (key.compareToIgnoreCase("brtc.global.config") == 0) {
                        if (section.has("sdk_domain")) {
                            reportUrl = section.getString("sdk_domain");
                        }
                        if (section.has("api_url")) {
                            apiUrl = section.getString("api_url");
                        }
                        if (section.has("proxies")) {
                            proxies = section.getString("proxies");
                        }
                        if (section.has("trust_all_ssl")) {
                            trustAllSsl = section.getBoolean("trust_all_ssl");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With an adaptee present the string replaces lastConfig outright, so a later join
            // starts from this string only.
            lastConfig = params;
        }
        try {
            JSONObject object = new JSONObject(params);
            if (object.has("brtc.app.config")) {
                JSONObject section = object.getJSONObject("brtc.app.config");
                if (section != null && section.has("comments")) {
                    comments = section.getString("comments");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A queued call also reaches the new adaptee after its creation, in addition to the merged
        // lastConfig that went into its config.
        runOnEngine(() -> rtcEngine.setParameters(params));
    }

    @Override
    public int enableEncSmallVideoStream(boolean enable, VideoConfig config) {
        RtcEngine engine = this.rtcEngine;
        if (engine != null) {
            return engine.enableEncSmallVideoStream(enable, config);
        }
        return -1;
    }

    @Override
    public void enterRoom(BRTCDefine.BRTCParams params) {
        // The reporter is initialized on each call with the report URL known at this moment,
        // before validation, so even a rejected request can be reported.
        reportManager.init(getReportUrl());
        int code = ParamValidator.validateRequest(params);
        if (code != 0) {
            LogUtil.e(TAG, "BRTCParams invalid, cannot join room err code:" + code);
            reportError(code);
            return;
        }
        // The join is ignored while reportParams still holds the same room and app, meaning no
        // leave or exit has cleared it since the last join. A different room overwrites the fields
        // in place.
        if (reportParams == null) {
            reportParams = new ErrorReportInfo();
        }
        if (params.roomId.equals(reportParams.roomId) && params.appId.equals(reportParams.appId)) {
            LogUtil.w(TAG, "roomId and appId are duplicate, no need join room again!");
            return;
        }
        joinParams = params;
        ErrorReportInfo info = reportParams;
        info.appId = params.appId;
        info.roomId = params.roomId;
        info.userId = params.userId;
        state = RoomState.ToJoin;
        // Raising the version makes any reply still in flight from an earlier request stale, so
        // JoinCallback skips it.
        joinVersion += 1L;
        if (listener == null) {
            LogUtil.w(TAG, "joinRoom, but not set BRTCListener yet.");
        }
        if (joinCallback == null) {
            joinCallback = new JoinCallback();
        }
        // A network recovery calls retryJoin, which fetches the token again with the same version.
        networkListener = NetworkMonitor.Watcher.register(context, () -> retryJoin());
        fetchToken(joinCallback, joinVersion);
    }

    @Override
    public void setSubStreamEncoderParam(VideoConfig config) {
        runOnEngine(() -> rtcEngine.setSubStreamEncoderParam(config));
    }

    @Override
    public void startRemoteView(String userId, int streamType, RenderView view) {
        runOnEngine(() -> rtcEngine.startRemoteView(userId, streamType, view));
    }

    @Override
    public void stopLocalPreview() {
        runOnEngine(() -> rtcEngine.stopLocalPreview());
    }

    @Override
    public void enableAudioVolumeEvaluation(int interval) {
        runOnEngine(() -> rtcEngine.enableAudioVolumeEvaluation(interval));
    }

    @Override
    public void setAudioCaptureVolume(int volume) {
        // Cached so getAudioCaptureVolume can answer before an adaptee exists.
        micVolume = volume;
        runOnEngine(() -> rtcEngine.setAudioCaptureVolume(volume));
    }

    @Override
    public void muteRemoteVideoStream(String userId, int streamType, boolean mute) {
        runOnEngine(() -> rtcEngine.muteRemoteVideoStream(userId, streamType, mute));
    }

    @Override
    public void setLocalViewMirror(RtcConstants.ScreenOrientation mirrorType) {
        runOnEngine(() -> rtcEngine.setLocalViewMirror(mirrorType));
    }

    @Override
    public void setWatermark(Bitmap bitmap, int streamType, float x, float y, float width) {
        // The field is read again when the task runs, and the call is skipped if rtcEngine is null
        // by then.
        runOnEngine(() -> {
            RtcEngine engine = this.rtcEngine;
            if (engine != null) {
                engine.setWatermark(bitmap, streamType, x, y, width);
            }
        });
    }

    @Override
    public void setLocalViewRotation(int rotation) {
        runOnEngine(() -> rtcEngine.setLocalViewRotation(rotation));
    }

    @Override
    public void startLocalPreview(boolean frontCamera, RenderView view) {
        runOnEngine(() -> rtcEngine.startLocalPreview(frontCamera, view));
    }

    @Override
    public boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered) {
        RtcEngine engine = this.rtcEngine;
        if (engine != null) {
            return engine.sendCustomCmdMsg(cmdId, data, reliable, ordered);
        }
        return false;
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        runOnEngine(() -> rtcEngine.muteLocalVideo(mute));
    }

    @Override
    public void updateRemoteView(String userId, int streamType, RenderView view) {
        runOnEngine(() -> rtcEngine.updateRemoteView(userId, streamType, view));
    }

    @Override
    public void updateLocalView(RenderView view) {
        runOnEngine(() -> rtcEngine.updateLocalView(view));
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        runOnEngine(() -> rtcEngine.muteLocalAudio(mute));
    }

    @Override
    public int setRemoteVideoStreamType(String userId, int streamType) {
        RtcEngine engine = this.rtcEngine;
        if (engine != null) {
            return engine.setRemoteVideoStreamType(userId, streamType);
        }
        return -1;
    }

    @Override
    public void startRemoteSubStreamView(String userId, int streamType, RenderView view) {
        runOnEngine(() -> rtcEngine.startRemoteSubStreamView(userId, streamType, view));
    }

    @Override
    public void setAudioRoute(BRTCDefine.BRTCAudioMode route) {
        runOnEngine(() -> rtcEngine.setAudioRoute(route));
    }

    @Override
    public void setNetworkQosParam(BRTCDefine.BRTCControlParams param) {
        runOnEngine(() -> rtcEngine.setNetworkQosParam(param));
    }

    @Override
    public void setVideoMuteImage(Bitmap bitmap, int fps) {
        runOnEngine(() -> rtcEngine.setVideoMuteImage(bitmap, fps));
    }

    @Override
    public void setRemoteAudioVolume(String userId, int volume) {
        runOnEngine(() -> rtcEngine.setRemoteAudioVolume(userId, volume));
    }

    @Override
    @RequiresApi(api = 18)
    public void destroy() {
        LogUtil.i(TAG, "destroy BRTCAdapter");
        // Runs at once, with or without an adaptee: queued, it would wait for the next adaptee and
        // destroy it while the queue replays.
        releaseEngine();
    }

    @Override
    public void setAudioPlayoutVolume(int volume) {
        // Cached so getAudioPlayoutVolume can answer before an adaptee exists.
        speakerVolume = volume;
        runOnEngine(() -> rtcEngine.setAudioPlayoutVolume(volume));
    }

    @Override
    public boolean enableTorch(boolean enable) {
        RtcEngine engine = this.rtcEngine;
        // Without an adaptee the torch is not switched and false is returned.
        return engine != null && engine.enableTorch(enable);
    }

    @Override
    public void stopRemoteView(String userId, int streamType) {
        // A name that ParamValidator rejects, with a nonzero code, is logged and the call is
        // dropped without being queued.
        int code = ParamValidator.validateName(userId);
        if (code != 0) {
            Log.w(TAG, "stopRemoteView: userId[" + userId + "] invalid :" + code);
            return;
        }
        runOnEngine(() -> rtcEngine.stopRemoteView(userId, streamType));
    }

    @Override
    public void setRemoteRenderParams(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCDefine.BRTCVideoMirrorType mirrorType) {
        runOnEngine(() -> rtcEngine.setRemoteRenderParams(userId, streamType, mirrorType));
    }

    @Override
    public void setVideoProcessListener(BRTCListener.GLContextListener processListener) {
        runOnEngine(() -> rtcEngine.setVideoProcessListener(processListener));
    }

    @Override
    public void setRemoteViewFillMode(String userId, BRTCDefine.BRTCVideoFillMode fillMode) {
        runOnEngine(() -> rtcEngine.setRemoteViewFillMode(userId, fillMode));
    }

    @Override
    public boolean isCameraTorchSupported() {
        RtcEngine engine = this.rtcEngine;
        return engine != null && engine.isCameraTorchSupported();
    }

    @Override
    public boolean isCameraZoomSupported() {
        RtcEngine engine = this.rtcEngine;
        return engine != null && engine.isCameraZoomSupported();
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean mute) {
        runOnEngine(() -> rtcEngine.muteAllRemoteVideoStreams(mute));
    }

    @Override
    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        RtcEngine engine = this.rtcEngine;
        if (engine != null) {
            return engine.sendSEIMsg(data, repeatCount);
        }
        return false;
    }

    @Override
    public void setAudioConfig(AudioConfig config) {
        runOnEngine(() -> rtcEngine.setAudioConfig(config));
    }

    @Override
    public void leaveRoom() {
        RoomState current = state;
        // Only GetVt and Joined have a created adaptee, so only these states send the leave. In
        // ToJoin, setting Leave alone makes JoinCallback drop the pending token reply.
        if (current == RoomState.GetVt || current == RoomState.Joined) {
            runOnEngine(() -> leaveEngineRoom());
        }
        state = RoomState.Leave;
        // Clearing reportParams lets enterRoom accept the same room again, and stops error reports
        // until the next join.
        reportParams = null;
    }

    @Override
    public void startScreenCapture(VideoConfig config, FloatingViewHolder holder) {
        runOnEngine(() -> rtcEngine.startScreenCapture(config, holder));
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        runOnEngine(() -> rtcEngine.muteAllRemoteAudio(mute));
    }

    @Override
    public void muteRemoteAudio(String userId, boolean mute) {
        runOnEngine(() -> rtcEngine.muteRemoteAudio(userId, mute));
    }

    @Override
    public void setRemoteViewRotation(String userId, int rotation) {
        runOnEngine(() -> rtcEngine.setRemoteViewRotation(userId, rotation));
    }

    @Override
    public int getAudioCaptureVolume() {
        RtcEngine engine = this.rtcEngine;
        if (engine != null) {
            return engine.getAudioCaptureVolume();
        }
        return micVolume;
    }

    @Override
    public void setLocalView(RenderView view) {
        runOnEngine(() -> rtcEngine.setLocalView(view));
    }

    @Override
    public void pauseScreenCapture() {
        runOnEngine(() -> rtcEngine.pauseScreenCapture());
    }

    @Override
    public void setVideoEncoderMirror(boolean mirror) {
        runOnEngine(() -> rtcEngine.setVideoEncoderMirror(mirror));
    }

    @Override
    public void updateRemoteSubStreamView(String userId, int streamType, RenderView view) {
        runOnEngine(() -> rtcEngine.updateRemoteSubStreamView(userId, streamType, view));
    }

    @Override
    public void resumeScreenCapture() {
        runOnEngine(() -> rtcEngine.resumeScreenCapture());
    }

    @Override
    public void switchRoom(@NonNull String param) {
        runOnEngine(() -> rtcEngine.switchRoom(param));
    }

    @Override
    public void setZoom(int zoom) {
        runOnEngine(() -> rtcEngine.setZoom(zoom));
    }

    @Override
    public void stopScreenCapture() {
        runOnEngine(() -> rtcEngine.stopScreenCapture());
    }

    @Override
    public void switchCamera() {
        runOnEngine(() -> rtcEngine.switchCamera());
    }

    @Override
    public void startLocalAudio(BRTCDefine.BRTCAudioQuality quality) {
        audioQuality = quality;
        // The lambda reads the field when it runs, so a queued call uses the latest quality set
        // before the adaptee exists.
        runOnEngine(() -> rtcEngine.startLocalAudio(audioQuality));
    }

    @Override
    public void setListener(final BRTCListener listener) {
        // adapteeListener reads this field on every event, so a new listener receives later events
        // without rebinding the adaptee.
        this.listener = listener;
    }

    @Override
    public void setVideoEncoderParam(VideoConfig param) {
        runOnEngine(() -> {
            RtcEngine engine = this.rtcEngine;
            if (engine != null) {
                engine.setVideoEncoderParam(param);
            }
        });
    }

    @Override
    public void stopLocalAudio() {
        runOnEngine(() -> rtcEngine.stopLocalAudio());
    }

    @Override
    public void setRemoteVideoRenderListener(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCListener.GLContextListener renderListener) {
        runOnEngine(() -> rtcEngine.setRemoteVideoRenderListener(userId, streamType, renderListener));
    }

    @Override
    public void setLocalRenderParams(BRTCDefine.BRTCRenderParams params) {
        runOnEngine(() -> rtcEngine.setLocalRenderParams(params));
    }

    @Override
    public void setGSensorMode(BRTCDefine.BRTCGSensorMode mode) {
        runOnEngine(() -> rtcEngine.setGSensorMode(mode));
    }

    /**
     * Handed to every adaptee. Each event is relayed to the current listener when one is set.
     * onError instead goes through reportError, so it is also reported and delivered on the
     * handler thread, and its extraInfo is dropped.
     */
    private BRTCListener adapteeListener = new BRTCListener() {
        @Override
        public void onConnectionLost() {
            if (listener != null) listener.onConnectionLost();
        }

        @Override
        public void onConnectionRecovery() {
            if (listener != null) listener.onConnectionRecovery();
        }

        @Override
        public void onEnterRoom(long result) {
            // State changes before the listener is called, so getRoomState already returns 3
            // inside the callback.
            state = RoomState.Joined;
            if (listener != null) listener.onEnterRoom(result);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            reportError(errCode, errMsg);
        }

        @Override
        public void onExitRoom(int reason) {
            // Clearing reportParams here, as leaveRoom does, lets the same room be entered again
            // after the adaptee exits on its own.
            state = RoomState.Leave;
            reportParams = null;
            if (listener != null) listener.onExitRoom(reason);
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            if (listener != null) listener.onFirstAudioFrame(userId);
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            if (listener != null) listener.onFirstVideoFrame(userId, streamType, width, height);
        }

        @Override
        public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
            if (listener != null) listener.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] msg) {
            if (listener != null) listener.onRecvCustomCmdMsg(userId, cmdID, seq, msg);
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] message) {
            if (listener != null) listener.onRecvSEIMsg(userId, message);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            if (listener != null) listener.onRemoteUserEnterRoom(userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (listener != null) listener.onRemoteUserLeaveRoom(userId, reason);
        }

        @Override
        public void onScreenCapturePaused() {
            if (listener != null) listener.onScreenCapturePaused();
        }

        @Override
        public void onScreenCaptureResumed() {
            if (listener != null) listener.onScreenCaptureResumed();
        }

        @Override
        public void onScreenCaptureStarted() {
            if (listener != null) listener.onScreenCaptureStarted();
        }

        @Override
        public void onScreenCaptureStoped(int reason) {
            if (listener != null) listener.onScreenCaptureStoped(reason);
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            if (listener != null) listener.onSendFirstLocalAudioFrame();
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            if (listener != null) listener.onSendFirstLocalVideoFrame(streamType);
        }

        @Override
        public void onStatistics(QualityStats stats) {
            if (listener != null) listener.onStatistics(stats);
        }

        @Override
        public void onSwitchRole(int errCode, String errMsg) {
            if (listener != null) listener.onSwitchRole(errCode, errMsg);
        }

        @Override
        public void onTryToReconnect() {
            if (listener != null) listener.onTryToReconnect();
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (listener != null) listener.onUserAudioAvailable(userId, available);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            if (listener != null) listener.onUserSubStreamAvailable(userId, available);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (listener != null) listener.onUserVideoAvailable(userId, available);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<BRTCDefine.BRTCUserVolume> volumes, int totalVolume) {
            if (listener != null) listener.onUserVoiceVolume(volumes, totalVolume);
        }
    };

    /**
     * getRoomState returns the ordinal, so this order fixes the public values: Leave 0, ToJoin 1,
     * GetVt 2, Joined 3. Reordering the constants would change what callers see.
     */
    public enum RoomState {
        Leave,
        ToJoin,
        GetVt,
        Joined
    }
}
