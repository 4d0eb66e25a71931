/*
 * Adapts the BRTC engine interface to one WebRTC room client: enterRoom connects and joins, and
 * the client observer then publishes the local camera stream and registers, subscribes and
 * releases remote streams as they come and go. Local state lives in a LocalStreamWrapper whose
 * big-stream session holds the single VloudStream, while remote streams are StreamSession entries
 * in a StreamRegistry looked up by stream id or by user and sub-stream flag. The flags
 * publishVideo and publishAudio record what the app asked for, so publishing happens whenever
 * joining and a local start have both occurred, in either order. Views are wrapped in
 * RendererCanvas objects, and each remote view waits in firstFrameTargets until its first rendered
 * frame is reported once.
 */
package rtc.client;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import com.baijiayun.Logging;
import com.baijiayun.VideoCapturer;
import com.baijiayun.utils.LogUtil;

import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudDataChannel;
import org.jaltavia.webrtc.sdk.VloudDevice;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudStreamImp;
import org.jaltavia.webrtc.sdk.VloudUser;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.VloudConnectConfig;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.LogLevelConverter;
import app.util.ProximitySpeakerManager;
import brtc.BRTCDefine;
import brtc.BRTCListener;
import brtc.RenderView;
import brtc.adapter.AbstractRtcEngine;
import brtc.adapter.RoomConfig;
import brtc.adapter.RtcConstants;
import brtc.adapter.VideoView;
import core.BeautyProcessor;
import helper.StreamObserverProxy;
import media.AudioConfig;
import media.AudioFrameListener;
import media.FloatingViewHolder;
import media.VideoConfig;

/**
 * The WebRTC-based engine, on org.jaltavia.webrtc.sdk: one VloudClient in the room, the user's own
 * camera stream (LocalStreamWrapper) and a StreamSession for each remote stream, views through
 * RendererCanvas. Client and stream events reach the BRTCListener; until one is set, a
 * NullBrtcListener takes them.
 */
public class VloudRtcEngine extends AbstractRtcEngine implements FrameRenderCallback, OrientationCallback {
    private static final String TAG = "VloudRtcEngine";
    /**
     * Prefix that setParameters searches for; whatever follows it names the remote user whose
     * video recording starts.
     */
    private static final String CMD_REMOTE_VIDEO_DUMP = "startDumpRemoteUserVideoData";

    /**
     * Never null: setListener swaps a null for a NullBrtcListener, so every callback below calls
     * the listener without a check.
     */
    private BRTCListener listener = new NullBrtcListener();
    private final VloudClient client;
    private final CameraCaptureWrapper camera;
    private final DeviceOrientationListener orientationListener;
    private final FrameProcessor frameProcessor = new FrameProcessor();
    private final ProximitySpeakerManager speakerManager;
    private final StreamRegistry remoteStreams;
    /**
     * Remote views waiting for their first rendered frame, mapped to the session they show; an
     * entry is removed on that frame so the event fires once per startRemoteView.
     */
    private final Map<VideoView, StreamSession> firstFrameTargets = new ConcurrentHashMap<>();
    /**
     * Made in enterRoom, so it is null before the first join; publishLocal, setVideoEncoderParam
     * and enableAudioVolumeEvaluation check for that.
     */
    private LocalStreamWrapper localStreams;
    private VloudDataChannel dataChannel;
    /**
     * Set by setDataChannelId; when set before enterRoom it takes precedence over the id in the
     * room config.
     */
    private String dataChannelId;
    /**
     * Resolution and frame rate for the camera stream when it is created, and the base for turning
     * watermark fractions into pixels.
     */
    private VideoConfig videoConfig = new VideoConfig();
    private final boolean autoReceiveAudio;
    private final boolean autoReceiveVideo;
    /**
     * True from onRoomJoined until leaveRoom; publishLocal and sendCustomCmdMsg do nothing before
     * it.
     */
    private boolean joined;
    /**
     * What the app asked to send, kept across role switches so switchRole can restore the camera
     * and microphone.
     */
    private boolean publishVideo;
    private boolean publishAudio;
    /**
     * Time of the join request, used to report how long entering the room took.
     */
    private long joinStartTs;
    /**
     * Sequence number of outgoing custom commands, incremented before use, so the first message
     * carries 1.
     */
    private int customCmdSeq;

    /**
     * Added to both remote streams and the local stream; findRemote returns null for the local
     * one, so only SEI messages are reported for it.
     */
    private final StreamObserverProxy streamObserver = new StreamObserverProxy() {
        @Override
        public void onAudioVideoChanged(VloudStream stream, boolean audio, boolean video) {
            // Sessions are matched by stream id, so a stream the registry never accepted is
            // ignored.
            StreamSession session = findRemote(stream);
            if (session != null) {
                updateAvailable(session, stream.getUserId(), audio, video);
            }
        }

        @Override
        public void onSeiMessage(VloudStream stream, byte[] data) {
            // Reported with the sending stream's user id, whether the stream is remote or local.
            listener.onRecvSEIMsg(stream.getUserId(), data);
        }

        @Override
        public void onStateChanged(VloudStream stream, VloudStreamImp.StreamState state) {
            StreamSession session = findRemote(stream);
            // Only the SUBSCRIBE state marks a session; startRemoteView reads this flag to avoid
            // subscribing twice.
            if (session != null && state == VloudStreamImp.StreamState.SUBSCRIBE) {
                session.setSubscribed(true);
                session.setConnectionState(RtcConstants.ConnectionState.CONNECTED);
            }
        }
    };

    private final VloudClientObserver clientObserver = new VloudClientObserver() {
        @Override
        public void onConnected() {
            LogUtil.i(TAG, "connected");
        }

        @Override
        public void onReconnecting() {
            listener.onTryToReconnect();
        }

        @Override
        public void onReconnected() {
            listener.onConnectionRecovery();
        }

        @Override
        public void onDisConnect() {
            listener.onConnectionLost();
        }

        @Override
        public void onConnectError(int code, String message) {
            // Both connection errors and general errors go to the listener with an empty extra
            // bundle.
            listener.onError(code, message, new Bundle());
        }

        @Override
        public void onError(int code, String message) {
            listener.onError(code, message, new Bundle());
        }

        @Override
        public void onRoomJoined(String joinId, String userId, String streamType, boolean microphoneEnabled,
                                 boolean cameraEnabled, boolean microphoneOpenFirewall) {
            // Set before publishLocal, whose guard needs it; a local start that came earlier is
            // published right here.
            joined = true;
            // Elapsed time since enterRoom or switchRoom, clamped to at least 1 so the listener
            // never sees zero, e.g. a join answered in the same millisecond reports 1.
            listener.onEnterRoom(Math.max(1, System.currentTimeMillis() - joinStartTs));
            publishLocal();
        }

        @Override
        public void onUserJoinedRoom(String userId, VloudUser vloudUser) {
            listener.onRemoteUserEnterRoom(userId);
        }

        @Override
        public void onUserLeftRoom(String userId, VloudUser vloudUser) {
            // Releases every session of the leaving user, big and sub alike, so the listener sees
            // their audio and video become unavailable before the user-left event.
            for (StreamSession session : remoteStreams.getStreams()) {
                if (session.getUserId().equals(userId)) {
                    releaseRemote(session);
                }
            }
            listener.onRemoteUserLeaveRoom(userId, 0);
        }

        @Override
        public void onStreamPublished(VloudStream stream) {
            // A screen-share stream is registered as the sub stream, anything else as the big
            // stream; findRemote by user relies on this split.
            BRTCDefine.BRTCVideoStreamType type = stream.isScreenShare()
                    ? BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSub : BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig;
            // Registers the stream first, then looks the session up again by stream id; if the
            // registry did not add it, the stream is left alone and nothing is reported.
            remoteStreams.addStream(stream.getUserId(), stream.getStreamId(), type);
            StreamSession session = findRemote(stream);
            if (session == null) {
                return;
            }
            // The observer is attached before subscribing so state changes from this subscription
            // reach onStateChanged.
            stream.addObserver(streamObserver);
            session.setVloudStream(stream);
            // Subscribes at once only when the room config asked to receive audio or video;
            // otherwise startRemoteView subscribes when a view is bound. Example: enableAudio true
            // and enableVideo false subscribes with audio only.
            if (autoReceiveAudio || autoReceiveVideo) {
                stream.enableAudio(autoReceiveAudio);
                stream.enableVideo(autoReceiveVideo);
                stream.subscribe();
            }
            // Availability comes from what the publisher offers, not from what was subscribed.
            updateAvailable(session, stream.getUserId(), stream.hasAudio(), stream.hasVideo());
        }

        @Override
        public void onStreamUnpublished(VloudStream stream) {
            StreamSession session = findRemote(stream);
            if (session != null) {
                // releaseRemote both reports the streams gone and releases the VloudStream.
                releaseRemote(session);
            }
        }

        @Override
        public void onCustomMessage(String userId, String message) {
            // Expects the JSON that sendCustomCmdMsg builds: cmdId, seq and Base64 data without
            // line wraps.
            try {
                JSONObject json = new JSONObject(message);
                listener.onRecvCustomCmdMsg(userId, json.getInt("cmdId"), json.getInt("seq"),
                        Base64.decode(json.getString("data"), Base64.NO_WRAP));
            } catch (JSONException e) {
                // Messages that are not valid JSON or lack a field are dropped with a warning.
                LogUtil.w(TAG, "Dropped a custom message that is not a command: " + message);
            }
        }
    };

    private VloudRtcEngine(RoomConfig config) {
        // The superclass sets up context, roomId and collection, which the lines below use.
        super(config, "BRTC");
        // Copied once here; they decide auto-subscribe in onStreamPublished for the engine's whole
        // life.
        autoReceiveAudio = config.enableAudio;
        autoReceiveVideo = config.enableVideo;
        // Settings go in first because they have to be set before initGlobals.
        applyGlobals(config.parameters);
        VloudClient.initGlobals(context);
        client = VloudClient.create(config.appId, clientObserver);
        client.addDevice(new VloudDevice(context));
        // The registry is keyed by the room id known at construction.
        remoteStreams = new StreamRegistry(roomId);
        camera = new CameraCaptureWrapper(context);
        orientationListener = new DeviceOrientationListener(context);
        // Rotation events come back through onRotationChanged and turn the encoder.
        orientationListener.setCallback(this);
        speakerManager = new ProximitySpeakerManager(context);
        // When the proximity manager switches output, the client's speakerphone follows.
        speakerManager.setCallback(speaker -> VloudClient.setSpeakerphoneOn(speaker));
    }

    public static VloudRtcEngine create(RoomConfig config) {
        return new VloudRtcEngine(config);
    }

    /**
     * The settings that the adapter hands over as parameters, before the globals are made: field
     * trials from "brtc.field.trials" (each key followed by its value), and from
     * "brtc.audio.config" the device models that use the built-in echo canceller and the MIC
     * audio source.
     */
    private static void applyGlobals(String settings) {
        // Log severity is set to INFO on every call, even when no settings are given; setLogLevel
        // can change it later.
        VloudClient.setLogSeverity(Logging.Severity.LS_INFO);
        if (settings == null || settings.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(settings);
            JSONObject trials = json.optJSONObject("brtc.field.trials");
            if (trials != null) {
                StringBuilder fieldTrials = new StringBuilder();
                // Each key is written directly followed by its value with nothing between pairs,
                // e.g. keys "A/" and "B/" with values "Enabled/" give "A/Enabled/B/Enabled/".
                for (Iterator<String> keys = trials.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fieldTrials.append(key).append(trials.getString(key));
                }
                VloudClient.setFieldTrials(fieldTrials.toString());
            }
            JSONObject audio = json.optJSONObject("brtc.audio.config");
            if (audio != null) {
                // A model is on a list when Build.MODEL occurs as a substring of the list string;
                // a missing list gives an empty string and so turns the feature off.
                VloudClient.setUseHardwareAcousticEchoCanceler(
                        audio.optString("android_builtinaec_whitelist").contains(Build.MODEL));
                VloudClient.setUseVoiceCallAudioSource(
                        audio.optString("android_audio_source_whitelist").contains(Build.MODEL));
            }
        } catch (JSONException e) {
            // Bad JSON leaves the field trials and audio choices unset but does not stop
            // construction.
            LogUtil.w(TAG, "Ignored settings that are not JSON: " + e.getMessage());
        }
    }

    /**
     * Linear search by stream id; null when no registered remote session carries that stream.
     */
    private StreamSession findRemote(VloudStream stream) {
        for (StreamSession session : remoteStreams.getStreams()) {
            if (session.getStreamId().equals(stream.getStreamId())) {
                return session;
            }
        }
        return null;
    }

    private StreamSession findRemote(String userId, BRTCDefine.BRTCVideoStreamType type) {
        // Only the sub type selects the sub-stream session; big and small both select the user's
        // non-sub session, e.g. asking for the small type finds the camera stream.
        boolean sub = type == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSub;
        for (StreamSession session : remoteStreams.getStreams()) {
            if (session.getUserId().equals(userId) && session.isSubStream() == sub) {
                return session;
            }
        }
        return null;
    }

    /** Tells the listener of the user's audio, and of the video as a sub stream's or a camera's. */
    private void updateAvailable(StreamSession session, String userId, boolean audio, boolean video) {
        // Audio is reported for every session; the video flag goes to the sub-stream or camera
        // event depending on the session.
        session.updateUserAudio(userId, audio, listener);
        if (session.isSubStream()) {
            session.updateUserSubStream(userId, video, listener);
        } else {
            session.updateUserVideo(userId, video, listener);
        }
    }

    private void releaseRemote(StreamSession session) {
        // Availability is cleared while the session is still registered, then the session is
        // removed and its stream released last.
        updateAvailable(session, session.getUserId(), false, false);
        VloudStream stream = session.getVloudStream();
        remoteStreams.removeStream(session);
        session.setVloudStream(null);
        if (stream != null) {
            stream.release();
        }
    }

    /**
     * A RendererCanvas becomes the VideoView's delegate and shows its video inside the view's
     * container.
     */
    private RendererCanvas prepareCanvas(RenderView view, String name, boolean preview) {
        // Callers check instanceof VideoView before calling, so the cast holds.
        VideoView videoView = (VideoView) view;
        RendererCanvas canvas = new RendererCanvas(videoView.getHostContext());
        // The canvas is named after the user it shows; preview marks the local camera view.
        canvas.name = name;
        canvas.init();
        canvas.setPreview(preview);
        canvas.setViewContainer(videoView.getAttachedView());
        videoView.setDelegate(canvas);
        return canvas;
    }

    /**
     * The user's camera stream, made once: the camera's capturer feeds it and FrameProcessor sees
     * its frames.
     */
    private VloudStream ensureLocalStream() {
        // Returns the existing stream when the big holder already has one, so repeated preview or
        // audio starts share one stream.
        StreamSession session = localStreams.getStreamHolder(BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (session != null && session.getVloudStream() != null) {
            return session.getVloudStream();
        }
        // Built with one resolution from the current videoConfig; later encoder changes go through
        // setVideoEncoderParam instead.
        VloudStreamConfig config = new VloudStreamConfig(VloudStreamConfig.SourceType.CAMERA,
                Collections.singletonList(new VloudStreamConfig.Resolution(videoConfig.resolution.width,
                        videoConfig.resolution.height)), videoConfig.fps);
        VloudStream stream = VloudStream.create(config, roomId, userId);
        VideoCapturer capturer = camera.getVideoCapturer();
        // With no capturer the stream is still created and registered, just without a camera
        // source.
        if (capturer != null) {
            stream.setVideoCapturer(capturer, 0);
        }
        // The frame processor sees every local frame; setVideoProcessListener feeds it its
        // listener.
        stream.setListener(frameProcessor);
        stream.addObserver(streamObserver);
        localStreams.publishStream(stream.getStreamId(), BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        // The holder is fetched again after publishStream because it may not have existed before
        // that call.
        session = localStreams.getStreamHolder(BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        session.setVloudStream(stream);
        // Added to the client only after the session holds the stream, so a publish triggered
        // later finds it.
        client.addStream(stream);
        return stream;
    }

    /** Once in the room, the camera stream is published when local video or audio is on. */
    private void publishLocal() {
        // Called from onRoomJoined, startLocalPreview, startLocalAudio and switchRole; the guard
        // makes it a no-op until all conditions hold and after the first publish.
        StreamSession session = localStreams == null ? null
                : localStreams.getStreamHolder(BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (!joined || session == null || session.getVloudStream() == null || session.isPublishing()
                || !(publishVideo || publishAudio)) {
            return;
        }
        VloudStream stream = session.getVloudStream();
        // Each track is enabled according to what was requested, e.g. audio started without
        // preview publishes audio with video off.
        stream.enableVideo(publishVideo);
        stream.enableAudio(publishAudio);
        stream.publish();
        session.setPublishing(true);
        // The first-frame event for the local big stream is reported at publish time, not when a
        // frame is actually encoded.
        listener.onSendFirstLocalVideoFrame(BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig.getValue());
    }

    @Override
    public void enterRoom(BRTCDefine.BRTCParams param) {
        RoomConfig config = (RoomConfig) param;
        // The session id is the room id here.
        roomId = config.roomId;
        userId = config.userId;
        sessionId = config.roomId;
        // A new wrapper per room entry; stream holders from an earlier room are not carried over.
        localStreams = new LocalStreamWrapper(userId, client);
        // An id from setDataChannelId wins over the config's; connect runs only when creation
        // returned a channel.
        dataChannel = VloudDataChannel.create(collection, dataChannelId != null ? dataChannelId : config.dataChannelId, context);
        if (dataChannel != null) {
            dataChannel.connect();
        }
        // Taken before connecting so the reported entry time includes connection setup.
        joinStartTs = System.currentTimeMillis();
        speakerManager.register();
        // Connect comes before join; onRoomJoined then sets joined and publishes.
        client.connect(new VloudConnectConfig());
        client.joinRoom(new JoinConfig(userId), roomId);
    }

    @Override
    public void leaveRoom() {
        if (localStreams != null) {
            // Local streams are released before remote ones, then the client leaves the room.
            localStreams.releaseAll();
        }
        for (StreamSession session : remoteStreams.getStreams()) {
            // Each remote session reports its audio and video as gone before removal.
            releaseRemote(session);
        }
        client.leaveRoom();
        speakerManager.unregister();
        orientationListener.disable();
        // Reset so publishLocal and sendCustomCmdMsg stop until the next onRoomJoined.
        joined = false;
        listener.onExitRoom(0);
    }

    @Override
    public void destroy() {
        // Camera and data channel are closed before the client is destroyed, and the client before
        // the shared globals are torn down.
        camera.dispose();
        if (dataChannel != null) {
            dataChannel.close();
            dataChannel = null;
        }
        VloudClient.destroy(client);
        VloudClient.uninitGlobals();
        super.destroy();
    }

    @Override
    public void setListener(BRTCListener listener) {
        this.listener = listener != null ? listener : new NullBrtcListener();
    }

    @Override
    public void onFrameRendered(int width, int height, VideoView target) {
        // remove makes the event fire once per view binding; frames for a view not in the map are
        // ignored.
        StreamSession session = firstFrameTargets.remove(target);
        if (session != null) {
            // in the adapter's order: user, stream type, width, height
            listener.onFirstVideoFrame(session.getUserId(), session.getStreamType().getValue(), width, height);
        }
    }

    @Override
    public void onRotationChanged(BRTCDefine.BRTCVideoRotation rotation) {
        // With the G-sensor enabled, device rotation turns the encoded video, not the local view.
        setVideoEncoderRotation(rotation);
    }

    // Local video and audio

    @Override
    public void startLocalPreview(boolean frontCamera, RenderView view) {
        // Facing is chosen before the stream is made, so a stream created here starts with the
        // requested camera.
        camera.setFacing(frontCamera ? CameraCaptureWrapper.CameraFacing.FRONT : CameraCaptureWrapper.CameraFacing.BACK);
        VloudStream stream = ensureLocalStream();
        if (view instanceof VideoView) {
            // Existing preview canvases are dropped so only the new view shows the camera.
            localStreams.findBigHolder().clearCanvases();
            setLocalView(view);
        }
        stream.startPreview();
        publishVideo = true;
        // Once published, publishLocal returns early, so video is switched back on directly.
        if (localStreams.findBigHolder().isPublishing()) {
            stream.enableVideo(true);
        }
        publishLocal();
    }

    @Override
    public void setLocalView(RenderView view) {
        StreamSession session = localStreams.getStreamHolder(BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        // Without a local stream holder, i.e. before startLocalPreview or startLocalAudio, the
        // view is ignored.
        if (session == null || !(view instanceof VideoView)) {
            return;
        }
        // The view's delegate becomes the new canvas, which updateLocalView later uses to find it.
        session.addCanvas(prepareCanvas(view, userId, true));
    }

    /** The facade's removeLocalPreview: that view alone stops showing the preview. */
    @Override
    public void updateLocalView(RenderView view) {
        if (view instanceof VideoView) {
            // The view's current delegate is the canvas that setLocalView installed for it.
            localStreams.findBigHolder().removeCanvas(((VideoView) view).getDelegate());
        }
    }

    @Override
    public void stopLocalPreview() {
        // When no stream exists the preview flag is still cleared, so a later join publishes
        // without video.
        VloudStream stream = localStreams.getStream(BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (stream != null) {
            stream.stopPreview();
            localStreams.findBigHolder().clearCanvases();
        }
        // The published stream keeps its video track; the flag only affects later publishLocal and
        // switchRole calls.
        publishVideo = false;
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        StreamSession session = localStreams.findBigHolder();
        // The mute state is stored on the session even when no stream exists yet.
        session.setVideoMuted(mute);
        if (session.getVloudStream() != null) {
            session.getVloudStream().enableVideo(!mute);
        }
    }

    @Override
    public void startLocalAudio(BRTCDefine.BRTCAudioQuality quality) {
        // Audio needs the camera stream too: both tracks travel on the one local stream.
        ensureLocalStream();
        publishAudio = true;
        StreamSession session = localStreams.findBigHolder();
        session.setAudioEnabled(true);
        // Already published streams need the track enabled here, since publishLocal no longer
        // acts.
        if (session.isPublishing()) {
            session.getVloudStream().enableAudio(true);
        }
        publishLocal();
    }

    @Override
    public void stopLocalAudio() {
        publishAudio = false;
        // Clearing the flag alone would leave the published track live, so the microphone is muted
        // as well.
        muteLocalAudio(true);
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        StreamSession session = localStreams.findBigHolder();
        session.setAudioMuted(mute);
        if (session.getVloudStream() != null) {
            session.getVloudStream().enableAudio(!mute);
        }
    }

    @Override
    public void setLocalViewFillMode(BRTCDefine.BRTCVideoFillMode fillMode) {
        // The local view settings go to the big holder's session, which applies them to its
        // canvases.
        localStreams.findBigHolder().setFillMode(fillMode);
    }

    @Override
    public void setLocalViewRotation(int rotation) {
        localStreams.findBigHolder().setRotation(rotation);
    }

    @Override
    public void setLocalViewMirror(RtcConstants.ScreenOrientation screenOrientation) {
        localStreams.findBigHolder().updateMirrorMode(screenOrientation, false);
    }

    @Override
    public void setLocalRenderParams(BRTCDefine.BRTCRenderParams params) {
        setLocalViewFillMode(params.fillMode);
        // The rotation enum's ordinal is passed as the integer rotation.
        setLocalViewRotation(params.rotation.ordinal());
        // Mirroring enabled maps to a horizontal flip; any other mirror type turns mirroring off.
        setLocalViewMirror(params.mirrorType == BRTCDefine.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable
                ? RtcConstants.ScreenOrientation.HORIZONTAL : RtcConstants.ScreenOrientation.NONE);
    }

    @Override
    public void setVideoEncoderParam(VideoConfig config) {
        // Kept even without a stream so the next ensureLocalStream uses it.
        videoConfig = config;
        VloudStream stream = localStreams == null ? null : localStreams.getStream(BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (stream != null) {
            stream.setConfig(new VloudStreamConfig(VloudStreamConfig.SourceType.CAMERA,
                    Collections.singletonList(new VloudStreamConfig.Resolution(config.resolution.width, config.resolution.height)), config.fps));
        }
    }

    @Override
    public void setVideoEncoderRotation(BRTCDefine.BRTCVideoRotation rotation) {
        VloudStream stream = localStreams.getStream(BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (stream != null) {
            // Maps by ordinal, so both rotation enums must list their values in the same order.
            stream.setVideoEncoderRotation(VloudStream.Rotation.values()[rotation.ordinal()]);
        }
    }

    @Override
    public void setVideoEncoderMirror(boolean mirror) {
        VloudStream stream = localStreams.getStream(BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (stream != null) {
            // Only a horizontal mirror or none are set for the encoder.
            stream.setVideoEncoderMirror(mirror ? VloudStream.Mirror.HORIZON_MIRROR : VloudStream.Mirror.NO_MIRROR);
        }
    }

    @Override
    public void setGSensorMode(BRTCDefine.BRTCGSensorMode mode) {
        // Any mode other than disable turns orientation tracking on.
        if (mode == BRTCDefine.BRTCGSensorMode.BRTC_GSENSOR_MODE_DISABLE) {
            orientationListener.disable();
        } else {
            orientationListener.enable();
        }
    }

    @Override
    public void setVideoMuteImage(Bitmap image, int fps) {
        VloudStream stream = localStreams.getStream(BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (stream != null) {
            // Applies only to an existing local stream; set it after a local start.
            stream.setMuteImage(image, fps);
        }
    }

    @Override
    public int enableEncSmallVideoStream(boolean enable, VideoConfig config) {
        // Small-stream encoding is not offered here, so the call always fails with -1.
        return -1;
    }

    @Override
    public void setSubStreamEncoderParam(VideoConfig config) {
    }

    @Override
    public void setVideoProcessListener(BRTCListener.GLContextListener listener) {
        // The same frame processor serves both listener setters; the last one set wins.
        frameProcessor.setListener(listener);
    }

    @Override
    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, BRTCListener.GLContextListener listener) {
        // Pixel format and buffer type are not used; the call always reports success.
        frameProcessor.setListener(listener);
        return 0;
    }

    // Remote streams

    @Override
    public void startRemoteView(String userId, int streamType, RenderView view) {
        // The int type is converted to the enum so findRemote can tell sub from non-sub sessions.
        StreamSession session = findRemote(userId, BRTCDefine.BRTCVideoStreamType.fromValue(streamType));
        if (session == null || !(view instanceof VideoView)) {
            LogUtil.w(TAG, "startRemoteView: no stream of " + userId + " or not a VideoView");
            return;
        }
        session.addCanvas(prepareCanvas(view, userId, false));
        // Registered before the sink is set so the first frame finds its entry.
        firstFrameTargets.put((VideoView) view, session);
        // The sink watches the session's frames and reports through onFrameRendered for this view.
        session.setLocalSink(new FirstFrameRenderListener(this, (VideoView) view));
        VloudStream stream = session.getVloudStream();
        // Subscribes with video only when not already subscribed; an auto-subscription done
        // earlier keeps its own audio choice.
        if (stream != null && !session.isSubscribed()) {
            stream.enableVideo(true);
            stream.subscribe();
        }
    }

    @Override
    public void startRemoteSubStreamView(String userId, int streamType, RenderView view) {
        // The passed stream type is ignored; this always targets the user's sub stream.
        startRemoteView(userId, BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSub.getValue(), view);
    }

    @Override
    public void updateRemoteView(String userId, int streamType, RenderView view) {
        StreamSession session = findRemote(userId, BRTCDefine.BRTCVideoStreamType.fromValue(streamType));
        if (session != null) {
            // Old canvases go first so only the new view shows the stream.
            session.clearCanvases();
        }
        startRemoteView(userId, streamType, view);
    }

    @Override
    public void updateRemoteSubStreamView(String userId, int streamType, RenderView view) {
        updateRemoteView(userId, BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSub.getValue(), view);
    }

    @Override
    public void bindRemoteView(String userId, int streamType, RenderView view) {
        startRemoteView(userId, streamType, view);
    }

    @Override
    public void unbindRemoteView(String userId, int streamType, RenderView view) {
        StreamSession session = findRemote(userId, BRTCDefine.BRTCVideoStreamType.fromValue(streamType));
        if (session != null && view instanceof VideoView) {
            // The delegate is the canvas prepareCanvas installed for this view.
            session.removeCanvas(((VideoView) view).getDelegate());
        }
    }

    @Override
    public void stopRemoteView(String userId, int streamType) {
        StreamSession session = findRemote(userId, BRTCDefine.BRTCVideoStreamType.fromValue(streamType));
        if (session != null) {
            // Views stop showing the stream but the subscription stays.
            session.clearCanvases();
        }
    }

    @Override
    public void muteRemoteVideo(String userId, boolean mute) {
        muteRemoteVideoStream(userId, BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig.getValue(), mute);
    }

    @Override
    public void muteRemoteVideoStream(String userId, int streamType, boolean mute) {
        StreamSession session = findRemote(userId, BRTCDefine.BRTCVideoStreamType.fromValue(streamType));
        // Without a VloudStream the request is dropped and the mute state is not stored.
        if (session != null && session.getVloudStream() != null) {
            session.setVideoMuted(mute);
            session.getVloudStream().enableVideo(!mute);
        }
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean mute) {
        for (StreamSession session : remoteStreams.getStreams()) {
            // Each session is addressed by its own stored type, so sub streams are muted as sub
            // streams.
            muteRemoteVideoStream(session.getUserId(), session.getStreamType().getValue(), mute);
        }
    }

    @Override
    public void muteRemoteAudio(String userId, boolean mute) {
        // Remote audio is handled on the user's non-sub session only.
        StreamSession session = findRemote(userId, BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (session != null && session.getVloudStream() != null) {
            session.setAudioMuted(mute);
            session.getVloudStream().enableAudio(!mute);
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        for (StreamSession session : remoteStreams.getStreams()) {
            // Called per session, so a user with a sub stream is handled twice on the same non-sub
            // session, while sub-stream audio stays as it is.
            muteRemoteAudio(session.getUserId(), mute);
        }
    }

    @Override
    public void setRemoteAudioVolume(String userId, int volume) {
        StreamSession session = findRemote(userId, BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (session != null && session.getVloudStream() != null) {
            // The integer volume is divided by ten, e.g. 100 becomes 10.0 and 50 becomes 5.0.
            session.getVloudStream().setVolume(volume / 10.0);
        }
    }

    /**
     * Only the big and small streams are switched; the stream this member receives keeps its
     * type in its session.
     */
    @Override
    public int setRemoteVideoStreamType(String userId, int streamType) {
        StreamSession session = findRemote(userId, BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        // Returns -1 when the user has no non-sub session or the sub type is requested; success
        // returns 0.
        if (session == null || streamType == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSub.getValue()) {
            return -1;
        }
        // Only the stored type changes; it is what muteAllRemoteVideoStreams and onFrameRendered
        // report.
        session.setStreamType(BRTCDefine.BRTCVideoStreamType.fromValue(streamType));
        return 0;
    }

    @Override
    public void setRemoteViewFillMode(String userId, BRTCDefine.BRTCVideoFillMode fillMode) {
        StreamSession session = findRemote(userId, BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (session != null) {
            session.setFillMode(fillMode);
        }
    }

    @Override
    public void setRemoteViewRotation(String userId, int rotation) {
        StreamSession session = findRemote(userId, BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (session != null) {
            session.setRotation(rotation);
        }
    }

    @Override
    public void setRemoteRenderParams(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCDefine.BRTCVideoMirrorType mirrorType) {
        StreamSession session = findRemote(userId, streamType);
        if (session != null) {
            session.updateMirrorMode(mirrorType == BRTCDefine.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable
                    ? RtcConstants.ScreenOrientation.HORIZONTAL : RtcConstants.ScreenOrientation.NONE, false);
        }
    }

    @Override
    public void setRemoteVideoRenderListener(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCListener.GLContextListener listener) {
    }

    @Override
    public void snapshotVideo(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCListener.SnapshotListener listener) {
        // A null or own user id picks the local big holder and ignores streamType; the callback
        // reports the requested user id, possibly null.
        StreamSession session = userId == null || userId.equals(this.userId) ? localStreams.findBigHolder() : findRemote(userId, streamType);
        if (session != null && session.getVloudStream() != null) {
            session.getVloudStream().takeSnapshot(bitmap -> listener.onSnapshot(userId, bitmap));
        }
    }

    // Messages

    @Override
    public boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered) {
        // Before onRoomJoined no message is sent and false is returned.
        if (!joined) {
            return false;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("cmdId", cmdId);
            // Pre-increment: the first command carries seq 1, the next 2, and so on.
            json.put("seq", ++customCmdSeq);
            json.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
            // Goes out as a JSON string under the "custom" type; onCustomMessage on the other side
            // parses the same three fields.
            client.sendCustomMessage("custom", json.toString());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        VloudStream stream = localStreams.getStream(BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        // False when there is no local stream; otherwise the stream's own result.
        return stream != null && stream.sendSeiMessage(data, repeatCount);
    }

    // Camera

    @Override
    public void switchCamera() {
        camera.switchCamera();
    }

    public int switchCamera(boolean front) {
        // Switches only when the current facing differs; asking for the facing already in use
        // returns 0 without switching, and a failed switch returns -1.
        if ((camera.getFacing() == CameraCaptureWrapper.CameraFacing.FRONT) != front) {
            return camera.switchCamera() ? 0 : -1;
        }
        return 0;
    }

    public boolean isCameraFront() {
        return camera.getFacing() == CameraCaptureWrapper.CameraFacing.FRONT;
    }

    public int enableCameraAutoFocus(boolean enable) {
        return camera.enableAutoFocus(enable);
    }

    public float getCameraZoom() {
        // Reports the camera's maximum zoom ratio, not the current zoom.
        return camera.getMaxZoomRatio();
    }

    public boolean isAutoFocusEnabled() {
        return camera.isAutoFocusEnabled();
    }

    public int setCameraFocusPosition(int x, int y) {
        return camera.setFocusPosition(x, y);
    }

    @Override
    public boolean enableTorch(boolean isOn) {
        return camera.enableTorch(isOn);
    }

    @Override
    public boolean isCameraTorchSupported() {
        return camera.isTorchSupported();
    }

    @Override
    public boolean isCameraZoomSupported() {
        return camera.isZoomSupported();
    }

    @Override
    public void setZoom(int zoom) {
        camera.setZoom(zoom);
    }

    public BeautyProcessor getClientInfo() {
        return VloudClient.getSharedHelper();
    }

    // Audio devices

    @Override
    public void setAudioRoute(BRTCDefine.BRTCAudioMode mode) {
        boolean speaker = mode == BRTCDefine.BRTCAudioMode.BRTCAudioModeSpeakerphone;
        // The proximity manager and the client both get the choice, so later proximity changes
        // start from it.
        speakerManager.setSpeakerOn(speaker);
        VloudClient.setSpeakerphoneOn(speaker);
    }

    @Override
    public void setSystemVolumeType(BRTCDefine.BRTCSystemVolumeType volumeType) {
        // VOIP volume uses the communication audio mode; every other type uses normal mode.
        speakerManager.setAudioMode(volumeType == BRTCDefine.BRTCSystemVolumeType.BRTCSystemVolumeTypeVOIP
                ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
    }

    @Override
    public void setAudioCaptureVolume(int volume) {
        VloudClient.setMicrophoneVolume(volume);
    }

    @Override
    public int getAudioCaptureVolume() {
        return VloudClient.getMicrophoneVolume();
    }

    @Override
    public void setAudioPlayoutVolume(int volume) {
        VloudClient.setSpeakerVolume(volume);
    }

    @Override
    public int getAudioPlayoutVolume() {
        return VloudClient.getSpeakerVolume(false);
    }

    @Override
    public void enableAudioVolumeEvaluation(int interval) {
        // Volume evaluation runs on the local stream only, and only once it exists.
        VloudStream stream = localStreams == null ? null : localStreams.getStream(BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (stream != null) {
            stream.startAudioLevel(interval);
        }
    }

    @Override
    public void setAudioConfig(AudioConfig config) {
    }

    @Override
    public void setAudioFrameListener(AudioFrameListener listener) {
    }

    // Settings

    /**
     * The dump commands (start/stopDumpLocalAudioData, startDumpRemoteUserVideoData followed by a
     * user id, or every remote stream without one) come as they are; anything else is JSON whose
     * "brtc.video.params" may set the local and encoder mirror.
     */
    @Override
    public void setParameters(String params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // The local audio dump commands match ignoring case and go straight to the client.
        if (params.equalsIgnoreCase("startDumpLocalAudioData") || params.equalsIgnoreCase("stopDumpLocalAudioData")) {
            VloudClient.handleDumpCommand(params);
            return;
        }
        int dump = params.indexOf(CMD_REMOTE_VIDEO_DUMP);
        if (dump >= 0) {
            // Separators after the prefix are stripped, e.g. "startDumpRemoteUserVideoData=u42"
            // leaves "u42", while the bare prefix leaves an empty id.
            String uid = params.substring(dump + CMD_REMOTE_VIDEO_DUMP.length()).replaceAll("^[\\s:=]+", "").trim();
            for (StreamSession session : remoteStreams.getStreams()) {
                // An empty id starts recording on every remote session; otherwise only that user's
                // sessions.
                if (uid.isEmpty() || session.getUserId().equals(uid)) {
                    session.startRecording();
                }
            }
            return;
        }
        try {
            JSONObject video = new JSONObject(params).optJSONObject("brtc.video.params");
            if (video != null && video.has("local_mirror")) {
                // The index is clamped into the enum range, e.g. -1 becomes 0 and a value past the
                // end becomes the last orientation.
                int mirror = Math.min(Math.max(video.getInt("local_mirror"), 0), RtcConstants.ScreenOrientation.values().length - 1);
                setLocalViewMirror(RtcConstants.ScreenOrientation.values()[mirror]);
            }
            if (video != null && video.has("enc_mirror")) {
                // Any non-zero value turns horizontal encoder mirroring on; zero turns it off.
                setVideoEncoderMirror(video.getInt("enc_mirror") != 0);
            }
        } catch (JSONException e) {
            LogUtil.w(TAG, "setParameters: not JSON: " + params);
        }
    }

    @Override
    public void setLogLevel(BRTCDefine.BRTCLogLevel logLevel) {
        // The most verbose severity that the level lets through.
        for (Logging.Severity severity : Logging.Severity.values()) {
            // Severities are tried in their declared order and the first loggable one is used; if
            // none is, the severity stays as it was.
            if (LogLevelConverter.isLoggable(logLevel, severity)) {
                VloudClient.setLogSeverity(severity);
                return;
            }
        }
    }

    @Override
    public void setLogDirPath(String path) {
    }

    @Override
    public void setPriority(int priority) {
    }

    @Override
    public void setDataChannelId(String id) {
        dataChannelId = id;
    }

    @Override
    public void setNetworkQosParam(BRTCDefine.BRTCControlParams params) {
    }

    @Override
    public void setWatermark(Bitmap bitmap, int streamType, float x, float y, float width) {
        // The bitmap goes onto the local stream of the given type, and only when both exist.
        VloudStream stream = localStreams.getStream(BRTCDefine.BRTCVideoStreamType.fromValue(streamType));
        if (stream != null && bitmap != null) {
            // Positions are fractions of the encoder resolution, e.g. x 0.1 with width 640 puts
            // the logo at 64 pixels; the scale is always 1.0.
            stream.addImageLogo("watermark", bitmap, (int) (x * videoConfig.resolution.width),
                    (int) (y * videoConfig.resolution.height), 1.0);
        }
    }

    // Rooms, roles and screen capture: one room per client, no screen capture on this engine

    @Override
    public void switchRoom(String roomId) {
        // leaveRoom releases all streams and reports exit before the new join.
        leaveRoom();
        this.roomId = roomId;
        joinStartTs = System.currentTimeMillis();
        // Rejoins on the already connected client without a new connect, keeping the same
        // LocalStreamWrapper and data channel; onRoomJoined publishes again.
        client.joinRoom(new JoinConfig(userId), roomId);
    }

    @Override
    public void connectOtherRoom(String param) {
    }

    @Override
    public void switchRole(BRTCDefine.BRTCRole role) {
        if (role == BRTCDefine.BRTCRole.BRTCRoleAudience && localStreams != null) {
            // An audience member drops its local streams but keeps publishVideo and publishAudio
            // for a later switch back.
            localStreams.releaseAll();
        } else if (localStreams != null && !localStreams.hasBigStream() && (publishVideo || publishAudio)) {
            // back to anchor: the camera and microphone that were on are published again
            VloudStream stream = ensureLocalStream();
            if (publishVideo) {
                // The preview restarts only when video was on; publishLocal then enables each
                // track by its flag.
                stream.startPreview();
            }
            publishLocal();
        }
        // Success is reported for every role change, including one that changed nothing.
        listener.onSwitchRole(0, "");
    }

    @Override
    public void startScreenCapture(VideoConfig config, FloatingViewHolder holder) {
    }

    @Override
    public void stopScreenCapture() {
    }

    @Override
    public void pauseScreenCapture() {
    }

    @Override
    public void resumeScreenCapture() {
    }
}
