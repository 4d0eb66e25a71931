// Stand-in for Tencent TRTC (com.tencent.trtc.TRTCCloud), which no registry serves and which needs
// its native engine: rooms are kept in memory in this process. A cloud enters, leaves and switches
// rooms; it keeps the local streams, views and settings it is given; anchors' audio, video and
// screen (sub) streams are announced to the other members, custom and SEI messages reach them, and
// volumes and statistics are reported from what the clouds hold. No audio or video is captured,
// sent or drawn: a snapshot is a blank bitmap of the stream's size. Callbacks run on the calling
// thread; volume and statistics reports on a timer thread. createSubCloud() gives a second member
// in the same process.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps every cloud of a room in ROOMS under the key "sdkAppId/room", guarded by LOCK. Where the
 * SDK signals through its servers, each change of role, preview, mute, audio or screen here runs
 * through announce, which compares what the member now sends with announced and calls the other
 * clouds' listeners directly. Statistics and volumes are worked out from those flags, the encoder
 * params and the volumes that were set, not measured from media.
 */
public class TRTCCloud {
    private static final Object LOCK = new Object();
    private static final Map<String, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "TRTCCloud-timer");
        thread.setDaemon(true);
        return thread;
    });
    /** TRTC's resolution codes with their landscape width and height. */
    private static final int[] RESOLUTIONS = {1, 120, 120, 3, 160, 160, 5, 270, 270, 7, 480, 480,
            50, 160, 120, 52, 240, 180, 54, 280, 210, 56, 320, 240, 58, 400, 300, 60, 480, 360, 62, 640, 480,
            64, 960, 720, 100, 160, 90, 102, 256, 144, 104, 320, 180, 106, 480, 270, 108, 640, 360,
            110, 960, 540, 112, 1280, 720, 114, 1920, 1080};
    private static TRTCCloud sharedInstance;
    private static int logLevel;
    private static String logDirPath;

    private final Context context;
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXDeviceManager deviceManager;
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private final Map<String, Object> settings = new HashMap<>();
    private TRTCCloudListener listener;

    private String room;
    private String userId;
    private int sdkAppId;
    private int role = TRTCCloudDef.TRTCRoleAnchor;

    private TXCloudVideoView localView;
    private boolean previewOn;
    private boolean frontCamera = true;
    private boolean localVideoMuted;
    private boolean audioOn;
    private boolean localAudioMuted;
    private boolean screenOn;
    private TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
    private TRTCCloudDef.TRTCVideoEncParam smallEncParam;
    private TRTCCloudDef.TRTCVideoEncParam screenEncParam;
    private int captureVolume = 100;
    private int playoutVolume = 100;
    /** What the other members were last told: video, audio, sub stream. */
    private final boolean[] announced = new boolean[3];

    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, Integer> remoteStreamTypes = new HashMap<>();
    private final Map<String, Integer> remoteVolumes = new HashMap<>();
    private final Map<String, Boolean> remoteAudioMuted = new HashMap<>();
    private final Map<String, Boolean> remoteVideoMuted = new HashMap<>();
    private boolean allRemoteAudioMuted;
    private boolean allRemoteVideoMuted;
    private final Map<Integer, Integer> cmdSeq = new HashMap<>();
    private TRTCCloudListener.TRTCVideoFrameListener processListener;
    private int processPixelFormat;
    private int processBufferType;
    private ScheduledFuture<?> volumeTask;
    private ScheduledFuture<?> statsTask;

    private TRTCCloud(Context context) {
        this.context = context;
        deviceManager = new TXDeviceManager((newRoute, oldRoute) -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                l.onAudioRouteChanged(newRoute, oldRoute);
            }
        });
    }

    /** The version that getSDKVersion reports; a test may set another. */
    public static volatile String sdkVersion = "8.8.10260";

    public static String getSDKVersion() {
        return sdkVersion;
    }

    public static TRTCCloud sharedInstance(Context context) {
        synchronized (LOCK) {
            if (sharedInstance == null) {
                sharedInstance = new TRTCCloud(context.getApplicationContext());
            }
            return sharedInstance;
        }
    }

    /** Leaves the room it is in; the next sharedInstance is a new cloud. */
    public static void destroySharedInstance() {
        synchronized (LOCK) {
            if (sharedInstance != null) {
                sharedInstance.exitRoom();
                sharedInstance.listener = null;
                sharedInstance = null;
            }
        }
    }

    /** Another member of this process, with its own rooms, streams and listener. */
    public TRTCCloud createSubCloud() {
        return new TRTCCloud(context);
    }

    /**
     * Both log settings are only stored; unlike the SDK, nothing is logged or written to the
     * directory.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogDirPath(String path) {
        logDirPath = path;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    // ---------------------------------------------------------------- room

    /**
     * The room is the numeric roomId, else strRoomId, else businessInfo's strGroupId, within the
     * sdkAppId. A missing app id, user or signature fails with onError and a negative onEnterRoom.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        String name = params.roomId > 0 ? String.valueOf(params.roomId) : params.strRoomId;
        if ((name == null || name.isEmpty()) && params.businessInfo != null) {
            try {
                name = new JSONObject(params.businessInfo).optString("strGroupId", null);
            } catch (JSONException e) {
                name = null;
            }
        }
        // The checks run in order and only the first failure is reported: an app id with roomId 0,
        // an empty strRoomId and no businessInfo gives -3318.
        int error = params.sdkAppId == 0 ? -3317 : name == null || name.isEmpty() ? -3318
                : params.userId == null || params.userId.isEmpty() ? -3319
                : params.userSig == null || params.userSig.isEmpty() ? -3320 : 0;
        if (error != 0) {
            TRTCCloudListener l = listener;
            if (l != null) {
                l.onError(error, "enterRoom: invalid params", null);
                l.onEnterRoom(error);
            }
            return;
        }
        synchronized (LOCK) {
            if (room != null) {
                leave(0);
            }
            sdkAppId = params.sdkAppId;
            userId = params.userId;
            role = params.role;
            // The SDK's onEnterRoom result above 0 is the time taken to enter in milliseconds;
            // here it is a fixed 1, and switchRoom passes 0 before its onSwitchRoom.
            join(params.sdkAppId + "/" + name, 1);
        }
    }

    public void exitRoom() {
        synchronized (LOCK) {
            if (room == null) {
                return;
            }
            leave(0);
            if (listener != null) {
                listener.onExitRoom(0);
            }
        }
    }

    /** Moves to another room of the same app: the old room sees this member leave. */
    public void switchRoom(TRTCCloudDef.TRTCSwitchRoomConfig config) {
        synchronized (LOCK) {
            if (room == null) {
                return;
            }
            String name = config.roomId > 0 ? String.valueOf(config.roomId) : config.strRoomId;
            leave(0);
            join(sdkAppId + "/" + name, 0);
            if (listener != null) {
                listener.onSwitchRoom(0, "");
            }
        }
    }

    /** Answers whether an anchor of that id is in the given room of this app. */
    public void connectOtherRoom(String param) {
        String other;
        String otherRoom;
        try {
            JSONObject json = new JSONObject(param);
            other = json.optString("userId");
            otherRoom = json.has("roomId") ? String.valueOf(json.get("roomId")) : json.optString("strRoomId");
        } catch (JSONException e) {
            other = "";
            otherRoom = "";
        }
        boolean found = false;
        synchronized (LOCK) {
            for (TRTCCloud member : members(sdkAppId + "/" + otherRoom)) {
                // Unlike the SDK, no link to the other room is made: this only checks membership,
                // and nobody in either room is told.
                found |= other.equals(member.userId) && member.role == TRTCCloudDef.TRTCRoleAnchor;
            }
        }
        if (listener != null) {
            listener.onConnectOtherRoom(other, found ? 0 : -1, found ? "" : "user not in room");
        }
    }

    /** An anchor that becomes audience stops sending and leaves the others' view, and back. */
    public void switchRole(int newRole) {
        synchronized (LOCK) {
            boolean changed = newRole != role;
            if (changed && room != null && role == TRTCCloudDef.TRTCRoleAnchor) {
                role = newRole;
                announce();
                for (TRTCCloud other : others()) {
                    // Others see the leave with reason 2, where exitRoom and switchRoom give 0.
                    other.notify(l -> l.onRemoteUserLeaveRoom(userId, 2));
                }
            } else if (changed && room != null) {
                role = newRole;
                for (TRTCCloud other : others()) {
                    other.notify(l -> l.onRemoteUserEnterRoom(userId));
                }
                announce();
            }
            // Outside a room the role is only stored; it takes effect at the next join.
            role = newRole;
            if (listener != null) {
                listener.onSwitchRole(0, "");
            }
        }
    }

    private void join(String key, long result) {
        room = key;
        List<TRTCCloud> list = ROOMS.get(key);
        if (list == null) {
            list = new ArrayList<>();
            ROOMS.put(key, list);
        }
        list.add(this);
        // Cleared so that announce below tells this room's members everything being sent, since
        // only the old room's members were told before.
        announced[0] = announced[1] = announced[2] = false;
        notify(l -> l.onEnterRoom(result));
        for (TRTCCloud other : others()) {
            if (other.role == TRTCCloudDef.TRTCRoleAnchor) {
                notify(l -> l.onRemoteUserEnterRoom(other.userId));
                for (int i = 0; i < 3; i++) {
                    if (other.announced[i]) {
                        availability(other.userId, i, true);
                    }
                }
            }
            if (role == TRTCCloudDef.TRTCRoleAnchor) {
                other.notify(l -> l.onRemoteUserEnterRoom(userId));
            }
        }
        announce();
        // Statistics start 2 s after each join and are cancelled in leave.
        statsTask = TIMER.scheduleAtFixedRate(this::reportStatistics, 2000, 2000, TimeUnit.MILLISECONDS);
    }

    private void leave(int reason) {
        if (role == TRTCCloudDef.TRTCRoleAnchor) {
            for (TRTCCloud other : others()) {
                other.notify(l -> l.onRemoteUserLeaveRoom(userId, reason));
            }
        }
        List<TRTCCloud> list = ROOMS.get(room);
        list.remove(this);
        if (list.isEmpty()) {
            ROOMS.remove(room);
        }
        room = null;
        if (statsTask != null) {
            statsTask.cancel(false);
            statsTask = null;
        }
    }

    private static List<TRTCCloud> members(String key) {
        List<TRTCCloud> list = ROOMS.get(key);
        // A copy, so a listener that enters or leaves a room during a callback does not change the
        // list a caller is looping over.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private List<TRTCCloud> others() {
        List<TRTCCloud> list = members(room);
        list.remove(this);
        return list;
    }

    private interface Callback {
        void call(TRTCCloudListener listener);
    }

    private void notify(Callback callback) {
        TRTCCloudListener l = listener;
        if (l != null) {
            callback.call(l);
        }
    }

    /** Tells this cloud that a member's video (0), audio (1) or sub stream (2) came or went. */
    private void availability(String uid, int kind, boolean available) {
        notify(l -> {
            if (kind == 0) {
                l.onUserVideoAvailable(uid, available);
            } else if (kind == 1) {
                l.onUserAudioAvailable(uid, available);
            } else {
                l.onUserSubStreamAvailable(uid, available);
            }
        });
    }

    /** Announces to the room what this member now sends, and the first frames it sends. */
    private void announce() {
        synchronized (LOCK) {
            boolean anchor = room != null && role == TRTCCloudDef.TRTCRoleAnchor;
            // An audience member, or one outside a room, sends nothing: all three flags go false
            // and the others are told that each stream went.
            boolean[] now = {anchor && previewOn && !localVideoMuted, anchor && audioOn && !localAudioMuted,
                    anchor && screenOn};
            for (int i = 0; i < 3; i++) {
                if (now[i] == announced[i]) {
                    continue;
                }
                announced[i] = now[i];
                final int kind = i;
                for (TRTCCloud other : others()) {
                    other.availability(userId, kind, now[kind]);
                }
                if (now[i]) {
                    notify(l -> {
                        if (kind == 1) {
                            l.onSendFirstLocalAudioFrame();
                        } else {
                            l.onSendFirstLocalVideoFrame(kind == 0 ? 0 : 2);
                        }
                    });
                }
            }
        }
    }

    private TRTCCloud member(String uid) {
        for (TRTCCloud other : others()) {
            if (other.userId.equals(uid)) {
                return other;
            }
        }
        return null;
    }

    private boolean receivesVideo(String uid) {
        Boolean muted = remoteVideoMuted.get(uid);
        return !(muted != null ? muted : allRemoteVideoMuted);
    }

    private boolean receivesAudio(String uid) {
        Boolean muted = remoteAudioMuted.get(uid);
        return !(muted != null ? muted : allRemoteAudioMuted);
    }

    /** Width and height of a stream (0 big, 1 small, 2 sub) as its encoder params give them. */
    private int[] size(int streamType) {
        TRTCCloudDef.TRTCVideoEncParam param = streamType == 2 && screenEncParam != null ? screenEncParam
                : streamType == 1 && smallEncParam != null ? smallEncParam : encParam;
        // A resolution code not in the table gives 0 by 0; snapshotVideo then hands null.
        for (int i = 0; i < RESOLUTIONS.length; i += 3) {
            if (RESOLUTIONS[i] == param.videoResolution) {
                boolean portrait = param.videoResolutionMode == 1;
                return portrait ? new int[] {RESOLUTIONS[i + 2], RESOLUTIONS[i + 1]}
                        : new int[] {RESOLUTIONS[i + 1], RESOLUTIONS[i + 2]};
            }
        }
        return new int[] {0, 0};
    }

    // ---------------------------------------------------------------- video

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        synchronized (LOCK) {
            this.frontCamera = frontCamera;
            deviceManager.switchCamera(frontCamera);
            localView = view;
            previewOn = true;
            notify(TRTCCloudListener::onCameraDidReady);
            processFrame();
            announce();
        }
    }

    public void stopLocalPreview() {
        synchronized (LOCK) {
            previewOn = false;
            if (processListener != null) {
                // onGLContextDestory fires on every stop, even when no preview was running.
                processListener.onGLContextDestory();
            }
            announce();
        }
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
        announce();
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        if (param != null) {
            encParam = param;
        }
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam param) {
        // A receiver that asks for stream 1 gets its first frame at these params' size, or at the
        // big stream's size when they are null.
        smallEncParam = enable ? param : null;
        return 0;
    }

    /** Shows a remote member's stream in the view: the first frame is reported at its size. */
    public void startRemoteView(String uid, int streamType, TXCloudVideoView view) {
        synchronized (LOCK) {
            remoteViews.put(uid, view);
            remoteStreamTypes.put(uid, streamType);
            firstFrame(uid);
        }
    }

    public void stopRemoteView(String uid) {
        synchronized (LOCK) {
            remoteViews.remove(uid);
        }
    }

    /** 0 big, 1 small; a shown stream is reported again at the new size. */
    public int setRemoteVideoStreamType(String uid, int streamType) {
        synchronized (LOCK) {
            Integer old = remoteStreamTypes.put(uid, streamType);
            // Setting the same type again reports nothing; a change from 0 to 1 reports a new
            // first frame at the small stream's size.
            if (remoteViews.containsKey(uid) && (old == null || old != streamType)) {
                firstFrame(uid);
            }
            return 0;
        }
    }

    private void firstFrame(String uid) {
        TRTCCloud sender = member(uid);
        Integer type = remoteStreamTypes.get(uid);
        int streamType = type == null ? 0 : type;
        if (sender != null && remoteViews.containsKey(uid) && receivesVideo(uid)
                && sender.announced[streamType == 2 ? 2 : 0]) {
            int[] size = sender.size(streamType);
            notify(l -> l.onFirstVideoFrame(uid, streamType, size[0], size[1]));
        }
    }

    public void muteRemoteVideoStream(String uid, boolean mute) {
        synchronized (LOCK) {
            remoteVideoMuted.put(uid, mute);
            if (!mute) {
                firstFrame(uid);
            }
        }
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        synchronized (LOCK) {
            allRemoteVideoMuted = mute;
            // The per-user flags are cleared because receivesVideo falls back to this value only
            // for users without a flag of their own.
            remoteVideoMuted.clear();
        }
    }

    public void setVideoEncoderRotation(int rotation) {
        settings.put("videoEncoderRotation", rotation);
    }

    public void setVideoEncoderMirror(boolean mirror) {
        settings.put("videoEncoderMirror", mirror);
    }

    public void setGSensorMode(int mode) {
        settings.put("gSensorMode", mode);
    }

    /**
     * Like the setters below, this only stores a value for getSetting; unlike the SDK nothing is
     * drawn, and fps here and the watermark's stream type, x, y and width are dropped.
     */
    public void setVideoMuteImage(Bitmap image, int fps) {
        settings.put("videoMuteImage", image);
    }

    public void setWatermark(Bitmap image, int streamType, float x, float y, float width) {
        settings.put("watermark", image);
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        settings.put("localRenderParams", params);
    }

    public void setLocalViewFillMode(int mode) {
        settings.put("localViewFillMode", mode);
    }

    public void setLocalViewRotation(int rotation) {
        settings.put("localViewRotation", rotation);
    }

    public void setRemoteRenderParams(String uid, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        // Kept per user, so the big and sub stream share one entry.
        settings.put("remoteRenderParams/" + uid, params);
    }

    public void setRemoteViewFillMode(String uid, int mode) {
        settings.put("remoteViewFillMode/" + uid, mode);
    }

    public void setRemoteViewRotation(String uid, int rotation) {
        settings.put("remoteViewRotation/" + uid, rotation);
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        settings.put("networkQosParam", param);
    }

    /**
     * Registered for the local camera: when the preview starts the listener gets its GL context
     * and one blank I420 frame of the encoder size to process.
     */
    public int setLocalVideoProcessListener(int pixelFormat, int bufferType,
            TRTCCloudListener.TRTCVideoFrameListener listener) {
        synchronized (LOCK) {
            processListener = listener;
            processPixelFormat = pixelFormat;
            processBufferType = bufferType;
            return 0;
        }
    }

    private void processFrame() {
        if (processListener == null) {
            return;
        }
        int[] size = size(0);
        TRTCCloudDef.TRTCVideoFrame src = new TRTCCloudDef.TRTCVideoFrame();
        TRTCCloudDef.TRTCVideoFrame dst = new TRTCCloudDef.TRTCVideoFrame();
        for (TRTCCloudDef.TRTCVideoFrame frame : new TRTCCloudDef.TRTCVideoFrame[] {src, dst}) {
            frame.pixelFormat = processPixelFormat;
            frame.bufferType = processBufferType;
            frame.width = size[0];
            frame.height = size[1];
            frame.timestamp = System.currentTimeMillis();
            frame.texture = new TRTCCloudDef.TRTCTexture();
            // I420 takes 3 bytes for every 2 pixels: 640 by 480 gives 460800 zero bytes.
            frame.data = new byte[size[0] * size[1] * 3 / 2];
            frame.buffer = ByteBuffer.allocateDirect(frame.data.length);
        }
        processListener.onGLContextCreated();
        processListener.onProcessVideoFrame(src, dst);
    }

    /** A blank bitmap of the stream's size; null when the user (null: this one) sends no video. */
    public void snapshotVideo(String uid, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        int[] size = null;
        synchronized (LOCK) {
            TRTCCloud source = uid == null ? this : member(uid);
            // For this cloud a running preview or screen capture is enough, even with local video
            // muted; another member must have announced the stream and not be muted here.
            if (source == this && (previewOn || screenOn)) {
                size = size(streamType);
            } else if (source != null && source != this && receivesVideo(uid)
                    && source.announced[streamType == 2 ? 2 : 0]) {
                size = source.size(streamType);
            }
        }
        listener.onSnapshotComplete(size == null || size[0] == 0 ? null
                : Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888));
    }

    // ---------------------------------------------------------------- screen

    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam param, TRTCCloudDef.TRTCScreenShareParams share) {
        synchronized (LOCK) {
            // A second start while capturing keeps the first params and fires nothing.
            if (screenOn) {
                return;
            }
            screenEncParam = param;
            settings.put("screenFloatingView", share == null ? null : share.floatingView);
            screenOn = true;
            notify(TRTCCloudListener::onScreenCaptureStarted);
            announce();
        }
    }

    public void pauseScreenCapture() {
        // No paused state is kept: pause and resume only fire their callbacks while capture is on.
        if (screenOn) {
            notify(TRTCCloudListener::onScreenCapturePaused);
        }
    }

    public void resumeScreenCapture() {
        if (screenOn) {
            notify(TRTCCloudListener::onScreenCaptureResumed);
        }
    }

    public void stopScreenCapture() {
        synchronized (LOCK) {
            if (!screenOn) {
                return;
            }
            screenOn = false;
            notify(l -> l.onScreenCaptureStopped(0));
            announce();
        }
    }

    // ---------------------------------------------------------------- audio

    public void startLocalAudio(int quality) {
        settings.put("audioQuality", quality);
        audioOn = true;
        notify(TRTCCloudListener::onMicDidReady);
        announce();
    }

    public void stopLocalAudio() {
        audioOn = false;
        announce();
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        announce();
    }

    public void muteRemoteAudio(String uid, boolean mute) {
        synchronized (LOCK) {
            remoteAudioMuted.put(uid, mute);
            TRTCCloud sender = member(uid);
            if (!mute && sender != null && sender.announced[1]) {
                notify(l -> l.onFirstAudioFrame(uid));
            }
        }
    }

    public void muteAllRemoteAudio(boolean mute) {
        synchronized (LOCK) {
            allRemoteAudioMuted = mute;
            remoteAudioMuted.clear();
        }
    }

    public void setAudioQuality(int quality) {
        settings.put("audioQuality", quality);
    }

    public void setAudioCaptureVolume(int volume) {
        // Only the lower bound is enforced; a volume over 100 raises the reported levels, which
        // volume() then caps at 100.
        captureVolume = Math.max(0, volume);
    }

    public int getAudioCaptureVolume() {
        return captureVolume;
    }

    public void setAudioPlayoutVolume(int volume) {
        playoutVolume = Math.max(0, volume);
    }

    public int getAudioPlayoutVolume() {
        return playoutVolume;
    }

    public void setRemoteAudioVolume(String uid, int volume) {
        synchronized (LOCK) {
            remoteVolumes.put(uid, Math.max(0, volume));
        }
    }

    /** 0 speakerphone, 1 earpiece. */
    public void setAudioRoute(int route) {
        // Any route but 1 means speakerphone; a change reaches onAudioRouteChanged through the
        // listener given to the device manager in the constructor.
        deviceManager.setAudioRoute(TXDeviceManager.TXAudioRoute.values()[route == 1 ? 1 : 0]);
    }

    public void setSystemVolumeType(int type) {
        deviceManager.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.values()[Math.max(0, Math.min(2, type))]);
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        synchronized (LOCK) {
            // Unlike the two muteAll methods, per-user mutes set earlier are kept and still take
            // precedence.
            allRemoteAudioMuted = !autoRecvAudio;
            allRemoteVideoMuted = !autoRecvVideo;
        }
    }

    /**
     * Every interval ms (0 stops it) onUserVoiceVolume gets this member's capture volume while it
     * sends audio, and each heard member's capture volume scaled by its remote volume and the
     * playout volume, at most 100 each; the total is the loudest.
     */
    public void enableAudioVolumeEvaluation(int interval) {
        synchronized (LOCK) {
            if (volumeTask != null) {
                volumeTask.cancel(false);
                volumeTask = null;
            }
            if (interval > 0) {
                volumeTask = TIMER.scheduleAtFixedRate(this::reportVolumes, interval, interval, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void reportVolumes() {
        ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
        int total = 0;
        synchronized (LOCK) {
            if (room == null) {
                return;
            }
            if (announced[1]) {
                volumes.add(volume(userId, captureVolume));
            }
            for (TRTCCloud other : others()) {
                if (other.announced[1] && receivesAudio(other.userId)) {
                    Integer remote = remoteVolumes.get(other.userId);
                    volumes.add(volume(other.userId,
                            other.captureVolume * (remote == null ? 100 : remote) / 100 * playoutVolume / 100));
                }
            }
            for (TRTCCloudDef.TRTCVolumeInfo info : volumes) {
                total = Math.max(total, info.volume);
            }
        }
        int totalVolume = total;
        notify(l -> l.onUserVoiceVolume(volumes, totalVolume));
    }

    private static TRTCCloudDef.TRTCVolumeInfo volume(String uid, int value) {
        TRTCCloudDef.TRTCVolumeInfo info = new TRTCCloudDef.TRTCVolumeInfo();
        info.userId = uid;
        info.volume = Math.min(100, value);
        return info;
    }

    /** Every 2 s in a room: the streams this member sends and receives, at their encoder values. */
    private void reportStatistics() {
        TRTCStatistics stats = new TRTCStatistics();
        synchronized (LOCK) {
            if (room == null) {
                return;
            }
            if (announced[0] || announced[1]) {
                stats.localArray.add(local(this, 0));
            }
            if (announced[2]) {
                stats.localArray.add(local(this, 2));
            }
            for (TRTCCloud other : others()) {
                boolean video = other.announced[0] && receivesVideo(other.userId);
                boolean audio = other.announced[1] && receivesAudio(other.userId);
                if (video || audio) {
                    // A member that sends only audio gets stream type -1, so no video fields are
                    // filled; local() then stores the type as 0.
                    TRTCStatistics.TRTCLocalStatistics sent = local(other, video ? 0 : -1);
                    TRTCStatistics.TRTCRemoteStatistics remote = new TRTCStatistics.TRTCRemoteStatistics();
                    remote.userId = other.userId;
                    remote.width = sent.width;
                    remote.height = sent.height;
                    remote.frameRate = sent.frameRate;
                    remote.videoBitrate = sent.videoBitrate;
                    remote.audioSampleRate = audio ? sent.audioSampleRate : 0;
                    remote.audioBitrate = audio ? sent.audioBitrate : 0;
                    stats.remoteArray.add(remote);
                    // Bytes are estimated as 2 s at the kbps bitrates: 900 video plus 50 audio
                    // gives 950 * 1000 / 8 * 2 = 237500.
                    stats.receiveBytes += (remote.videoBitrate + remote.audioBitrate) * 1000L / 8 * 2;
                }
            }
            for (TRTCStatistics.TRTCLocalStatistics local : stats.localArray) {
                stats.sendBytes += (local.videoBitrate + local.audioBitrate) * 1000L / 8 * 2;
            }
        }
        notify(l -> l.onStatistics(stats));
    }

    private static TRTCStatistics.TRTCLocalStatistics local(TRTCCloud sender, int streamType) {
        TRTCStatistics.TRTCLocalStatistics local = new TRTCStatistics.TRTCLocalStatistics();
        local.streamType = Math.max(0, streamType);
        if (streamType >= 0 && sender.announced[streamType]) {
            TRTCCloudDef.TRTCVideoEncParam param = streamType == 2 && sender.screenEncParam != null
                    ? sender.screenEncParam : sender.encParam;
            int[] size = sender.size(streamType);
            local.width = size[0];
            local.height = size[1];
            local.frameRate = param.videoFps;
            local.videoBitrate = param.videoBitrate;
        }
        if (streamType != 2 && sender.announced[1]) {
            Object quality = sender.settings.get("audioQuality");
            local.audioSampleRate = 48000;
            // Quality 1 gives 16 kbps, 3 gives 128, and any other or no quality gives 50.
            local.audioBitrate = Integer.valueOf(1).equals(quality) ? 16 : Integer.valueOf(3).equals(quality) ? 128 : 50;
            local.audioCaptureState = 0;
        }
        return local;
    }

    // ---------------------------------------------------------------- messages

    /** Anchors only: every other member of the room gets it, numbered per command id from 1. */
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        synchronized (LOCK) {
            if (room == null || role != TRTCCloudDef.TRTCRoleAnchor || data == null) {
                return false;
            }
            Integer last = cmdSeq.get(cmdID);
            // Numbers are kept per sending cloud and command id and are never reset, even across
            // rooms: a second send of id 1 gets 2.
            int seq = last == null ? 1 : last + 1;
            cmdSeq.put(cmdID, seq);
            for (TRTCCloud other : others()) {
                other.notify(l -> l.onRecvCustomCmdMsg(userId, cmdID, seq, data.clone()));
            }
            return true;
        }
    }

    /** Rides on the video this member sends: members that receive its video get it. */
    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        synchronized (LOCK) {
            // Unlike the SDK, nothing rides on video frames: receivers get the message at once,
            // and repeatCount is ignored.
            if (room == null || data == null || data.length > 1000 || !(announced[0] || announced[2])) {
                return false;
            }
            for (TRTCCloud other : others()) {
                if (other.receivesVideo(userId)) {
                    other.notify(l -> l.onRecvSEIMsg(userId, data.clone()));
                }
            }
            return true;
        }
    }

    // ---------------------------------------------------------------- camera and managers

    public void switchCamera() {
        synchronized (LOCK) {
            frontCamera = !frontCamera;
            deviceManager.switchCamera(frontCamera);
        }
    }

    public void setZoom(int distance) {
        deviceManager.setCameraZoomRatio(Math.max(1, Math.min(5, distance)));
    }

    public boolean enableTorch(boolean enable) {
        return deviceManager.enableCameraTorch(enable);
    }

    public boolean isCameraTorchSupported() {
        // Decided by which virtual camera is in use, not by the device's hardware as in the SDK.
        return !deviceManager.isFrontCamera();
    }

    public boolean isCameraZoomSupported() {
        return true;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    // ---------------------------------------------------------------- what it holds

    /** The room ("sdkAppId/room") this cloud is in, or null. */
    public String getRoom() {
        return room;
    }

    public int getRole() {
        return role;
    }

    public TXCloudVideoView getLocalView() {
        // Null once the preview stops, though the view stays stored for the next start.
        return previewOn ? localView : null;
    }

    public TXCloudVideoView getRemoteView(String uid) {
        synchronized (LOCK) {
            return remoteViews.get(uid);
        }
    }

    /** A setting as it was last given, by its setter's name less "set": "localRenderParams". */
    public Object getSetting(String name) {
        return settings.get(name);
    }
}
