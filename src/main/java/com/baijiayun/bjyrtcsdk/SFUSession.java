/*
 * Runs one signaling session over JRPCRouter: it sends join, publish, subscribe, unsubscribe,
 * setPreferredLayer, unpublish and quit messages, and keeps one Publisher for the local stream
 * plus one Subscriber per remote feed. Server messages come in through the two-argument parseMsg,
 * which maps the type string to JRPC_MESSAGE_TYPE and handles it on the LivePlayer executor;
 * subscribe answers and unsubscribes come in through the three-argument parseMsg on the caller's
 * thread. The handlers share four collections: mAllPeers, mStreamParamsMap, subscribers and
 * mAutoPlayGroup. A feed must be announced by pub-ready before subscribe accepts it. The join
 * reply supplies the ICE servers used by peers created after it, and dispose marks the session
 * DISPOSED so later messages and stats are dropped.
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.PeerConnection;
import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Configs;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Peer.Peer;
import com.baijiayun.bjyrtcsdk.Peer.Publisher;
import com.baijiayun.bjyrtcsdk.Peer.PublisherObserver;
import com.baijiayun.bjyrtcsdk.Peer.Subscriber;
import com.baijiayun.bjyrtcsdk.Peer.SubscriberObserver;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;
import com.baijiayun.bjyrtcsdk.Stream.StreamParams;
import com.baijiayun.bjyrtcsdk.Util.JRPCUtil;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个SFUSession代表一种会话类型对应的Session
 */
public class SFUSession {
    private static final String TAG = "bjyrtc-" + SFUSession.class.getSimpleName();

    /**
     * Every outgoing message and error report goes through this router; while it is null,
     * sendMsg2Router and observerError do nothing.
     */
    private JRPCRouter mRouter;
    private String tokenId;
    private String mLocalUserId;

    /**
     * Server name taken from the publish answer; it is passed back in publishFailed when a notify
     * says the local stream dropped.
     */
    private String mPubServer;
    /**
     * Filled either by setMediaServerAddress or by the "servers" field of a getServers message,
     * stored as a string.
     */
    private String mMediaServersAddress;

    /**
     * The same options object is handed to the Publisher and to each Subscriber. onVideoFreeze
     * changes it by adding an excluded server and clearing the media server, so later subscribe
     * messages see those changes.
     */
    private SFUSessionOptions mOptions;
    /**
     * Tags every router message and observer callback. The join reply only reports authenticated()
     * when this is BJY_SESSION_CAMERA_MASTER.
     */
    private Enums.BJYSessionType sessionType;

    private String sessionId;
    private SFUSessionObserver sessionObserver;

    private Publisher mPublisher;
    private LivePlayer mLivePlayer;

    /**
     * Set on the first publisher error 50003 or 50004 and cleared only by a successful publish
     * answer, so further such errors during that republish are ignored.
     */
    private boolean isInRepublishing;
    private boolean isRepublish;

    /**
     * Keyed by remote user id (the feed). An entry is created on pub-ready and removed on an
     * unpublish or an unsubscribe that is not followed by a resubscribe.
     */
    private ConcurrentHashMap<String, SFUSessionAutoPlayConfig> mAutoPlayGroup;

    /**
     * INIT in the constructor and DISPOSED after dispose; processMessages and the stats and offer
     * callbacks check it before doing any work.
     */
    private Configs.SFUSessionState mSessionState;

    /**
     * Task callbacks of the latest publish call: finished by the publish answer, or failed by a
     * server error that arrives while the Publisher is PUBLISHING.
     */
    private AsyncTaskEvents mPubTaskEvents;
    /**
     * Task callbacks of the latest unpublish: finished by the unpublish result, or failed by a
     * server error while the Publisher is UNPUBLISHING.
     */
    private AsyncTaskEvents mUnPubTaskEvents;

    /**
     * User ids known to be publishing, including the local user after its publish answer. Adds are
     * guarded by contains, so an id appears at most once.
     */
    private List<String> mAllPeers;
    /**
     * Appended from the join reply's stun_servers without being cleared first. The same list is
     * passed to every Peer created afterwards.
     */
    private List<PeerConnection.IceServer> mIceServers;

    /**
     * Media flags of the last publish call, read later when the offer arrives and the stream_props
     * of the publish message are built.
     */
    private boolean mPubAudio;
    private boolean mPubVideo;

    /**
     * One Subscriber per remote user id, replaced on each subscribe to the same feed.
     */
    private ConcurrentHashMap<String, Subscriber> subscribers;
    /**
     * The local user's entry is created by publish and remote entries by pub-ready. subscribe and
     * media-change handling read the flags and the server name from here.
     */
    private ConcurrentHashMap<String, StreamParams> mStreamParamsMap;

    /**
     * Each val is the type string seen on the wire and matched by toJRPCType; any string that
     * matches no val is treated as JSONRPC_MSG_ERROR.
     */
    public enum JRPC_MESSAGE_TYPE{
        JSONRPC_MSG_ERROR("error"),

        JSONRPC_MSG_JOINED("join"),

        JSONRPC_MSG_PICE("pice"),

        JSONRPC_MSG_PUB_ANSWER("publish"),

        JSONRPC_MSG_PUB_READY("publisher"),

        JSONRPC_MSG_SICE("sice"),

        JSONRPC_MSG_SUB_ANSWER("subscribe"),

        JSONRPC_MSG_UNPUBLISHED("unpublish"),

        JSONRPC_MSG_UNSUBSCRIBED("unsubscribe"),

        JSONRPC_MSG_AREAS("areas"),

        JSONRPC_MSG_GET_SERVERS("getServers"),

        JSONRPC_MSG_MEDIA_CHANGED("mediaChanged");

        public String val;

        JRPC_MESSAGE_TYPE(String val){
            this.val = val;
        }
    }

    /**
     * The caller's options object is modified in place: a keyframe interval below 1000 is raised
     * to 1000, for example 500 becomes 1000. That value is later sent as firPeriod in every
     * publish message.
     */
    public SFUSession(String token, String localUserId, SFUSessionOptions options, LivePlayer player) {
        this.sessionType = Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
        this.subscribers = new ConcurrentHashMap<>();
        this.mStreamParamsMap = new ConcurrentHashMap<>();
        this.mAutoPlayGroup = new ConcurrentHashMap<>();
        this.mSessionState = Configs.SFUSessionState.INIT;
        this.mAllPeers = new ArrayList<>();
        this.mIceServers = new ArrayList<>();
        this.tokenId = token;
        this.mLocalUserId = localUserId;
        this.mOptions = options;
        this.mLivePlayer = player;

        if (this.mOptions.getKeyframeInterval() < 1000) {
            this.mOptions.setKeyframeInterval(1000);
        }

        LogUtil.i(TAG, "ctor" + Util.getThreadInfo());
        LogUtil.i(TAG, "video key frame interval: " + this.mOptions.getKeyframeInterval());
    }

    /**
     * Only one observer is kept; a second call replaces the first.
     */
    public void addObserver(SFUSessionObserver observer) {
        this.sessionObserver = observer;
    }

    /**
     * The state is set first so that offer, stats and message callbacks running on other threads
     * stop at their DISPOSED check. Subscribers are closed synchronously here rather than on the
     * executor, and mStreamParamsMap is left as it is.
     */
    public void dispose() {
        mSessionState = Configs.SFUSessionState.DISPOSED;
        mAllPeers.clear();

        if (mPublisher != null) {
            mPublisher.close();
            mPublisher = null;
        }

        for (Map.Entry<String, Subscriber> pair : subscribers.entrySet()) {
            Subscriber subscriber = pair.getValue();
            if (subscriber != null) {
                subscriber.close();
                LogUtil.v(TAG, "---=== Subscriber[" + pair.getKey() + "] closed");
            }
        }

        if (mAutoPlayGroup != null) {
            mAutoPlayGroup.clear();
        }

        if (subscribers != null) {
            subscribers.clear();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public Enums.BJYSessionType getSessionType() {
        return sessionType;
    }

    public int getSubscribersSize() {
        return subscribers.size();
    }

    public String getMediaServersAddress() {
        return mMediaServersAddress;
    }

    /**
     * True once pub-ready has announced the user, or once this session's own publish answer has
     * arrived for the local user.
     */
    public boolean isContainsUser(String userId) {
        return mAllPeers.contains(userId);
    }

    public boolean isPublished() {
        return mPublisher != null && mPublisher.getPublishState() == Publisher.PUBLISH_STATE.PUBLISHED;
    }

    /**
     * Only the type "subscribe" is treated as an answer; every other non-null type is handled as
     * an unsubscribe of streamId, and both run at once on the calling thread.
     */
    public void parseMsg(JSONObject jObjMsg, String msgType, String streamId) {
        if (msgType == null) {
            observerError(Errors.E402);
        } else {
            if ("subscribe".equals(msgType)) {
                handleMessageSubAnswer(jObjMsg, streamId);
            } else {
                handleMessageUnSubscribed(streamId);
            }
        }
    }

    /**
     * The first call creates the Publisher and its observer. Later calls reuse them and only
     * refresh the media flags, the task callbacks and the options, so the forceChangeArea sent in
     * publish messages is the one captured when the Publisher was created.
     */
    public void publish(boolean withAudio, boolean withVideo, boolean forceChangeArea, AsyncTaskEvents taskEvents) {
        mPubAudio = withAudio;
        mPubVideo = withVideo;

        // 产生Publisher
        if (mPublisher == null) {
            Peer.PeerParameters peerParams =
                    new Peer.PeerParameters(mLocalUserId, new JSONObject(), mIceServers, false,
                                            false, false, true,
                                            mLivePlayer, mOptions.getReportPeriod());

            // The local stream comes from the LivePlayer, so getLocalStream must already be usable
            // when publishing starts.
            this.mPublisher = new Publisher(peerParams, mLivePlayer.getLocalStream());
            this.mPublisher.setPublishState(Publisher.PUBLISH_STATE.PUBLISHING);

            // 记录下发布者的流参数和本地用户信息
            StreamParams streamParams = new StreamParams(withVideo, withAudio, true);

            streamParams.setLocalUserID(mLocalUserId);
            streamParams.setLocalUserNumber(mOptions.getLocalUserNumber());
            // The local params are stored under the local user id so the publish answer can record
            // the media server name on them.
            mStreamParamsMap.put(mLocalUserId, streamParams);
            LogUtil.i(TAG, streamParams.toString());
            mPublisher.setStreamParams(streamParams);

            mPublisher.addObserver(new PublisherObserver() {
                @Override
                public void close() {
                    LogUtil.w(TAG, "##### Publisher ice connection closed!");
                }

                @Override
                public void errors(Errors error, String streamID) {
                    LogUtil.e(TAG, "publish() error : " + error.message);

                    try {
                        // Error 11003 reports disconnected() and then falls through to the generic
                        // branch below, so observerError runs as well.
                        if (error.getNum() == 11003) {
                            LogUtil.e("JRPCRouter", "Error.11003 occured, rejoin the room");
                            sessionObserver.disconnected();
                        }

                        // For 50003 or 50004 the republish is left to the LivePlayer, and only the
                        // first error triggers it until handleMessagePubAnswer clears
                        // isInRepublishing.
                        if (error.getNum() == 50003 ||
                                error.getNum() == 50004) {
                            if (isInRepublishing) {
                                LogUtil.w(TAG, "Republishing, ignore this error: " + error.getNum());
                                return;
                            }

                            isInRepublishing = true;
                            LogUtil.e(TAG, "Do republish, add a publish task to TaskQueue");
                            mLivePlayer.noticeAdapterRepublish(Enums.SessionTypeToString(sessionType));
                            return;
                        } else {
                            observerError(error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void offer(JSONObject offer) {
                    // Offers that arrive after disposal are dropped. Otherwise the message is
                    // built on the executor, away from the callback thread.
                    if (mLivePlayer == null || mLivePlayer.isDisposing() ||
                            mSessionState == Configs.SFUSessionState.DISPOSED) {
                        return;
                    }

                    mLivePlayer.getExecutor().execute(() -> sendPublishMessage(offer, forceChangeArea));
                }

                @Override
                public void onPublishFreeze(String streamID, boolean isPublishFreeze) {
                    if (sessionObserver != null) {
                        sessionObserver.onPublishFreeze(streamID, isPublishFreeze);
                    }
                }

                @Override
                public void iceCandidate(JSONObject iceCandidate) {
                    LogUtil.i(TAG, "Publisher Received Local ICE Candidate: " + iceCandidate);
                }

                private void sendPublishMessage(JSONObject offer, boolean forceChangeArea) {
                    LogUtil.v(TAG, "Publisher Offer Created: " + offer);

                    JSONObject publish = new JSONObject();
                    try {
                        // 根据当前视频编码格式组建Publish消息包
                        JSONObject options = new JSONObject();
                        // The SDP is read from the peer connection's local description, not from
                        // the offer argument, so nothing is sent until that description is set.
                        if (mPublisher.getPeerConnection() == null ||
                                mPublisher.getPeerConnection().getLocalDescription() == null) {
                            return;
                        }
                        String sdp = mPublisher.getPeerConnection().getLocalDescription().description;

                        publish.put("sdp", sdp);
                        publish.put("forceChangeArea", forceChangeArea);
                        publish.put("uuid", mLocalUserId);

                        // audio and video are always true here; the real per-media choice goes in
                        // stream_props.
                        options.put("audio", true);
                        options.put("video", true);
                        // Example: an encoder bit rate of 2000 at 1920x1080 gives 2000 without
                        // simulcast and 3000 with it; with no encoder config the value is 3000.
                        options.put("bandwidth", getPublishBitrate());
                        options.put("codec", mLivePlayer.getVideoCodec().toString().toLowerCase());
                        options.put("disableRR", true);
                        options.put("firPeriod", mOptions.getKeyframeInterval());
                        options.put("stream_props", buildStreamProps(mPubAudio, mPubVideo));
                        options.put("reason", "normal");
                        publish.put("options", options);

                        sendMsg2Router("publish", publish);
                        LogUtil.v(TAG, "Publish Message: " + publish.toString());
                        LogUtil.v(TAG, "Publish server:" + mOptions.getMediaServer());

                    } catch (JSONException e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                }

                @Override
                public void onStreamStats(BJYRtcStats.PeerStats stats) {
                    if (mLivePlayer == null || mLivePlayer.isDisposing() ||
                            mSessionState == Configs.SFUSessionState.DISPOSED) {
                        return;
                    }

                    mLivePlayer.getExecutor().execute(() -> reportPublisherStats(stats));
                }

                private void reportPublisherStats(BJYRtcStats.PeerStats stats) {
                    if (sessionObserver == null) {
                        return;
                    }

                    // The cast assumes the Publisher always reports PublisherStats.
                    BJYRtcStats.PublisherStats publisherStats = (BJYRtcStats.PublisherStats)stats;

                    // The level is clamped to 0–255, so -5 is reported as 0 and 300 as 255.
                    int audioLevel = publisherStats.audioInputLevel;
                    int quality = Util.getNetFromLost(publisherStats.videoPacketsLostRateSent);
                    if (audioLevel < 0) {
                        audioLevel = 0;
                    } else if (audioLevel > 255) {
                        audioLevel = 255;
                    }
                    Map<String, String> uidsAudio = new HashMap<>();
                    // the local stream is reported under uid "0"
                    uidsAudio.put("0", String.valueOf(audioLevel));
                    sessionObserver.onAudioVolumeIndication(uidsAudio);
                    sessionObserver.onStreamLost(publisherStats.videoPacketsLostRateSent,
                                                 publisherStats.audioPacketsLostRateSent);
                    // The publisher fills the second quality slot with its send-side quality and
                    // leaves the third at 0; subscribers fill the third slot instead.
                    sessionObserver.onNetworkQuality("0", quality, 0);

                    LogUtil.v("PublisherStats",
                              "publisher peer, video_lost_send:" + publisherStats.videoPacketsLostRateSent
                                      + ", audio_input_level:" + audioLevel
                                      + ", audio_bitrate_send:" + publisherStats.audioBitrateSent
                                      + " kbps, audio_lost:" + publisherStats.audioPacketsLostRateSent
                                      + ", quality:" + quality
                                      + ", video_bitrate_send:" + publisherStats.videoBitrateSent
                                      + " kbps, video_fps_send:" + publisherStats.videoFpsSent);

                    if (sessionObserver != null) {
                        sessionObserver.onLocalStreamStats(sessionType, stats);
                    }
                }
            });
        }

        // Stats reporting follows the LivePlayer's log-report switch and is refreshed on every
        // publish call.
        mPublisher.enableStatsReport(mLivePlayer != null ? mLivePlayer.isLogReportEnabled() : false);
        mPublisher.setSFUSessionOptions(mOptions);
        this.mPubTaskEvents = taskEvents;
        // The answer to this publish comes back as a "publish" message and is handled by
        // handleMessagePubAnswer.
        this.mPublisher.publish(withAudio, withVideo, taskEvents);
    }

    /**
     * The reply is handled by handleMessageJoined, which collects the ICE servers; publishers and
     * subscribers created before that reply get an empty server list.
     */
    public void sendJoinMessage() {
        JSONObject joinMsg = new JSONObject();
        try {
            JSONObject option = new JSONObject();
            joinMsg.put("userNumber", mOptions.getLocalUserNumber());
            joinMsg.put("options", option);
            sendMsg2Router("join", joinMsg);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public void sendQuitMessage() {
        JSONObject quitMsg = new JSONObject();
        sendMsg2Router("quit", quitMsg);
    }

    /**
     * A null player is ignored. An existing config keeps its state and only gets the new player;
     * if none exists, one is created. A later pub-ready for the same feed replaces the entry with
     * a new config that holds no player.
     */
    public void setAutoPlayConfig(String feed, VideoPlayer remoteVideoPlayer) {
        if (remoteVideoPlayer != null) {
            SFUSessionAutoPlayConfig config = mAutoPlayGroup.get(feed);
            if (config != null) {
                config.setVideoPlayer(remoteVideoPlayer);
            } else {
                mAutoPlayGroup.put(feed, new SFUSessionAutoPlayConfig(remoteVideoPlayer, feed));
            }
        }
    }

    public void setMediaServerAddress(String mediaServersAddress) {
        this.mMediaServersAddress = mediaServersAddress;
    }

    /**
     * Must be set before anything is sent, since messages and error reports are dropped while the
     * router is null.
     */
    public void setRouter(JRPCRouter router) {
        this.mRouter = router;
    }

    public void setSessionID(String sessionID) {
        this.sessionId = sessionID;
    }

    /**
     * A null type is ignored, so the session keeps its previous type.
     */
    public void setSessionType(Enums.BJYSessionType sessionType) {
        if (sessionType != null) {
            this.sessionType = sessionType;
        }
    }

    /**
     * Preconditions: feedId must be in mAllPeers and have an entry in mStreamParamsMap, both
     * filled by pub-ready. Any existing Subscriber for the feed is closed and replaced only after
     * the new one is set up, before its offer goes out.
     */
    public void subscribe(String feedId, boolean isSubscribeAudio, boolean isSubscribeVideo) {
        if (!mAllPeers.contains(feedId)) {
            LogUtil.e(TAG, "##### User [" + feedId + "] haven't published, " +
                    "or we don't known whether it published or not, cannot subscribe it");
            observerError(Errors.E50006);
            return;
        }

        // This object is captured by the observer, and each offer callback writes its fields into
        // the same instance before sending it.
        JSONObject subscribeMsg = new JSONObject();

        // The Subscriber is created with the requested audio and video flags, which
        // handleMessageUnPublished and handleMessageUnSubscribed pass on when they subscribe
        // again.
        Peer.PeerParameters peerParameters = new Peer.PeerParameters(feedId, new JSONObject(), mIceServers, false,
                                                                     isSubscribeAudio, isSubscribeVideo,
                                                                     true, mLivePlayer, mOptions.getReportPeriod());

        LogUtil.d(TAG, "subscribe user id: " + feedId);
        Subscriber sub = new Subscriber(peerParameters);
        // This is the same StreamParams instance held in the map, so the local user details set
        // here and later media-change updates both go to the subscriber's params.
        StreamParams streamParams = mStreamParamsMap.get(feedId);
        streamParams.setLocalUserID(mLocalUserId);
        streamParams.setLocalUserNumber(mOptions.getLocalUserNumber());
        LogUtil.i(TAG, streamParams.toString());
        sub.setStreamParams(streamParams);

        sub.setSessionType(sessionType);
        sub.enableStatsReport(mLivePlayer != null ? mLivePlayer.isLogReportEnabled() : false);
        sub.setSFUSessionOptions(mOptions);

        // The old Subscriber is closed synchronously on this thread, unlike removeSubscriber,
        // which closes it on the executor.
        if (subscribers.containsKey(feedId)) {
            if (subscribers.get(feedId) != null) {
                subscribers.get(feedId).close();
            }

            subscribers.remove(feedId);
        }

        // In the map before addObserver sends the offer, so the answer finds it.
        subscribers.put(feedId, sub);
        sub.addObserver(new SubscriberObserver() {
            @Override
            public void close(String subscribeId) {
                LogUtil.w(TAG, "##### Subscriber [" + subscribeId + "] ice connection closed!");
                if (subscribers == null || subscribers.isEmpty() ||
                        !subscribers.containsKey(subscribeId)) {
                    return;
                }

                Subscriber subscriber = subscribers.get(subscribeId);
                if (subscriber != null) {
                    subscriber.changeCheckStatus(false);
                }
            }

            @Override
            public void errors(Errors error, String streamID) {
                LogUtil.e(TAG, error.message);
                // For 50003 or 50004, only a feed with an autoplay config reacts. The first error
                // marks the config as failed and asks the existing Subscriber to re-subscribe;
                // further errors are ignored until handleMessageUnSubscribed clears the flag.
                // Feeds with no config drop these errors silently.
                if (error.getNum() == 50003 ||
                        error.getNum() == 50004) {
                    SFUSessionAutoPlayConfig config = mAutoPlayGroup.get(streamID);
                    if (config != null) {
                        if (config.isConnectionFailed()) {
                            LogUtil.w(TAG, "Subscriber [" + streamID + "] is re-subscribing, " +
                                    "ignore this error: " + error.getNum());
                            return;
                        }

                        Subscriber subscriber = subscribers.get(streamID);
                        if (subscriber != null) {
                            subscriber.changeCheckStatus(false);
                        }

                        config.setConnectionFailed(true);
                        config.setLocalSubscriberID(streamID);
                        reSubscribe(config);
                        return;
                    } else {
                        return;
                    }
                } else {
                    observerError(error);
                }
            }

            @Override
            public void offer(JSONObject offer) {
                try {
                    // The SDP is taken from the offer's nested "sdp" object when present, and
                    // otherwise from the peer connection's local description.
                    String offerSdp = "";
                    if (offer != null) {
                        JSONObject sdpObj = offer.optJSONObject("sdp");
                        if (sdpObj != null) {
                            offerSdp = sdpObj.getString("sdp");
                        }
                    }

                    offerSdp = offerSdp.isEmpty() ? sub.getPeerConnection().getLocalDescription().description : offerSdp;

                    JSONObject options = new JSONObject();

                    subscribeMsg.put("feed", feedId);
                    subscribeMsg.put("sdp", offerSdp);
                    subscribeMsg.put("uuid", mLocalUserId);

                    // The subscribe bandwidth is fixed at 2000, unlike the publisher's computed
                    // value. The server is sent as the plain media server when set, or as the JSON
                    // object form once onVideoFreeze has cleared it.
                    options.put("bandwidth", 2000);
                    options.put("server", mOptions.getMediaServer() != null ? mOptions.getMediaServer() : mOptions.getMediaServerJSONObject());
                    options.put("reason", "normal");
                    options.put("disableRR", true);
                    subscribeMsg.put("options", options);
                    sendMsg2Router("subscribe", subscribeMsg);
                    LogUtil.v(TAG, "Subscribe Message: " + subscribeMsg.toString());
                } catch (JSONException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }

            @Override
            public void iceCandidate(JSONObject iceCandidate) {
                LogUtil.i(TAG, "Subscriber Received Local ICE Candidate: " + iceCandidate);
            }

            @Override
            public void onStreamAvailable(String streamId, RemoteStream stream) {
                if (sessionObserver != null) {
                    sessionObserver.onSubStreamAvailable(streamId, stream, sessionType);
                }
            }

            @Override
            public void onRemoteStreamReady(String streamID, RemoteStream stream) {
                try {
                    // The stream is drawn into the stored player once, and autoPlay is turned off
                    // so that later ready events leave the renderer alone until onVideoFreeze sets
                    // it again.
                    if (mAutoPlayGroup.containsKey(streamID)) {
                        SFUSessionAutoPlayConfig config = mAutoPlayGroup.get(streamID);
                        if (config != null && config.needAutoPlay()) {
                            LogUtil.d(TAG, "onRemoteStreamReady,render the stream myself,subscriber uid =" + streamID);
                            stream.updateVideoRenderer(config.getVideoPlayer(), false);
                            config.setAutoPlay(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSetSwitchCount(int maxSwitchCount, String streamID) {
                SFUSessionAutoPlayConfig config = mAutoPlayGroup.get(streamID);
                // -1 means the count is unset, so only the first value reported for the config is
                // kept.
                if (config != null && config.getAutoSwitchCount() == -1) {
                    config.setAutoSwitchCount(maxSwitchCount);
                }
            }

            @Override
            public void onVideoFreeze(String feed, String serverName, boolean needreSubscribe) {
                LogUtil.i(TAG, "[SFUSession]-->onVideoFreeze, unSubscribe uid ==" + feed + "  " + serverName);

                // A freeze uses up one automatic switch and excludes the frozen server. Clearing
                // the fixed media server makes the next subscribe send the JSON server form.
                SFUSessionAutoPlayConfig config = mAutoPlayGroup.get(feed);
                if (config != null) {
                    config.decreaseAutoSwitchCount();
                    if (mOptions != null) {
                        mOptions.setExcludedServerList(serverName);
                    }

                    if (mOptions.getMediaServer() != null) {
                        mOptions.setMediaServer(null);
                    }

                    // With needreSubscribe, the config is marked for autoplay and resubscribe
                    // before unsubscribing. When the unsubscribe is then handled by
                    // handleMessageUnSubscribed, it subscribes again, and onRemoteStreamReady
                    // attaches the stream to the same player.
                    if (needreSubscribe) {
                        if (config.getVideoPlayer() == null) {
                            LogUtil.e(TAG, "Not found VideoPlayer object for this subscriber:" +
                                    feed + ", skip auto switch function.");
                            return;
                        }

                        config.setAutoPlay(true);
                        config.setResubscribe(true);
                        unsubscribe(feed);
                    } else {
                        sessionObserver.onVideoFreeze(feed);
                    }
                } else {
                    LogUtil.e(TAG, "Not found this subscriber [" + feed + "] in SFUSessionAutoPlayConfig.");
                }
            }

            @Override
            public void onRemoteStreamStats(BJYRtcStats.PeerStats stats) {
                if (mLivePlayer == null || mLivePlayer.isDisposing() ||
                        mSessionState == Configs.SFUSessionState.DISPOSED) {
                    return;
                }

                // Stats are handed to the executor and reported under the feed id captured when
                // this Subscriber was created.
                mLivePlayer.getExecutor().execute(() -> reportSubscriberStats(stats, feedId));
            }

            private void reportSubscriberStats(BJYRtcStats.PeerStats stats, String feedId) {
                if (sessionObserver == null) {
                    return;
                }

                BJYRtcStats.SubscriberStats subStats = (BJYRtcStats.SubscriberStats)stats;
                // Clamped the same way as the publisher level, to the range 0–255.
                int audioLevel = subStats.audioOutputLevel;

                if (audioLevel < 0) {
                    audioLevel = 0;
                } else if (audioLevel > 255) {
                    audioLevel = 255;
                }

                Map<String, String> uidsAudio = new HashMap<>();
                uidsAudio.put(feedId, String.valueOf(audioLevel));
                sessionObserver.onAudioVolumeIndication(uidsAudio);

                int quality = Util.getNetFromLost(subStats.videoPacketsLostRateReceived);
                // The receive-side quality goes in the third slot of onNetworkQuality; the second
                // slot is left at 0.
                sessionObserver.onNetworkQuality(feedId, 0, quality);
                sessionObserver.onRemoteStreamLost(feedId,
                                                   subStats.videoPacketsLostRateReceived,
                                                   subStats.audioPacketsLostRateReceived);
                LogUtil.d("SubscriberPeer",
                           feedId + ", inter_frame_delay_max: " + subStats.videoInterFrameDelayMax
                                   + ", video_lost: " + subStats.videoPacketsLostRateReceived
                                   + ", audio_lost: " + subStats.audioPacketsLostRateReceived
                                   + ", video_bitrate_received: " + subStats.videoBitrateReceived
                                   + " kbps, audio_output_level: " + audioLevel
                                   + ", audio_bitrate_received: " + subStats.audioBitrateReceived
                                   + " kbps, video_fps_received: " + subStats.videoFpsReceived
                                   + ", video_fps_output: " + subStats.videoFpsOutput
                                   + ", quality_level(video): " + quality);

                sessionObserver.onRemoteStreamStats(feedId, sessionType, stats);
            }
        });
    }

    /**
     * The request is only sent when a Subscriber exists for the feed and its params report
     * simulcast layers; otherwise the call is logged and nothing is sent. spatialLayer is passed
     * through without a range check.
     */
    public void switchDualStreamLayer(String feedId, int spatialLayer) {
        boolean isDualStream = false;

        Subscriber subscriber = subscribers.get(feedId);
        StreamParams streamParams = null;

        if (subscriber != null) {
            streamParams = subscriber.getStreamParams();
        }

        if (streamParams != null) {
            isDualStream = streamParams.hasSimulcastLayers();
        }

        if (!isDualStream) {
            LogUtil.i(TAG, "Want to switch video stream layer but it only has one layer, "
                    + "feed id = " + feedId);
            return;
        }

        LogUtil.i(TAG, "Switch dual stream layer of (" + feedId + ") to (" + spatialLayer + ")");

        JSONObject setPreferredLayer = new JSONObject();

        JSONObject layer = new JSONObject();
        try {
            layer.put("spatialLayer", spatialLayer);
            // temporalLayer: 永远为1
            layer.put("temporalLayer", 1);

            setPreferredLayer.put("feed", feedId);
            setPreferredLayer.put("layer", layer);
            sendMsg2Router("setPreferredLayer", setPreferredLayer);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * With no router or a closed WebSocket the call returns at once, and taskEvents is then
     * neither stored nor called.
     */
    public void unpublish(AsyncTaskEvents taskEvents) {
        if (mRouter == null || !mRouter.isWebSocketConnected()) {
            return;
        }

        JSONObject unpublish = new JSONObject();
        this.mUnPubTaskEvents = taskEvents;

        try {
            if (mPublisher != null) {
                // UNPUBLISHING lets handleMessageError fail the unpublish task rather than the
                // publish task.
                mPublisher.setPublishState(Publisher.PUBLISH_STATE.UNPUBLISHING);
            }

            LogUtil.i(TAG, "send unpublish message");
            JSONObject option = new JSONObject();
            option.put("reason", "normal");
            unpublish.put("options", option);
            sendMsg2Router("unpublish", unpublish);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * The Subscriber is removed from the map as soon as the message is sent, without waiting for
     * the reply. The autoplay config is left for handleMessageUnSubscribed to keep or drop.
     */
    public void unsubscribe(String feedId) {
        JSONObject unsubscribeMsg = new JSONObject();
        LogUtil.d(TAG, "unsubscribe user id:[" + feedId + "]");

        try {
            unsubscribeMsg.put("feed", feedId);
            unsubscribeMsg.put("reason", "normal");
            sendMsg2Router("unsubscribe", unsubscribeMsg);
            removeSubscriber(feedId);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public void updatePublisherBitrateRange() {
        if (mPublisher != null) {
            mPublisher.updateBitrateRange();
        }
    }

    /**
     * Each medium is sent either as false or as a JSON object, and the receiving handlers treat an
     * object as present media. When there is no encoder config, video is sent as an empty object.
     */
    private JSONObject buildStreamProps(boolean needAudio, boolean needVideo) {
        JSONObject streamProps = new JSONObject();

        try {
            // 声音是否开启，如果开启，加进消息中，打开服务器端相关配置
            if (needAudio) {
                streamProps.put("audio", new JSONObject());
            } else {
                streamProps.put("audio", false);
            }

            if (needVideo) {
                JSONObject videoProps = new JSONObject();

                if (mLivePlayer != null && mLivePlayer.getVideoEncConfig() != null) {
                    videoProps.put("type", 1);

                    videoProps.put("fps", mLivePlayer.getVideoEncConfig().getSelectedVideoProp().frameRate);
                    videoProps.put("kbps", getPublishBitrate());

                    if (mLivePlayer.isSimulcastEnabled()) {
                        // pub-ready reads the character after the first one as the layer count, so
                        // "S2T1" gives 2 layers.
                        videoProps.put("simulcastLayers", "S2T1");
                    }
                }
                streamProps.put("video", videoProps);
            } else {
                streamProps.put("video", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return streamProps;
    }

    /**
     * The base rate is the encoder's bit rate for 1920x1080, or 3000 when there is no LivePlayer
     * or encoder config. With simulcast it is multiplied by 1.5 and truncated, for example 1333
     * gives 1999.
     */
    private int getPublishBitrate() {
        int bitrate = 3000;

        if (mLivePlayer != null && mLivePlayer.getVideoEncConfig() != null) {
            bitrate = mLivePlayer.getVideoEncConfig().getVideoProp(1920, 1080).bitRate;

            if (mLivePlayer.isSimulcastEnabled()) {
                BigDecimal decimal = new BigDecimal(bitrate);
                decimal = BigDecimal.valueOf(decimal.multiply(new BigDecimal(1.5)).intValue());
                bitrate = decimal.intValue();
            }
        }

        return bitrate;
    }

    /**
     * The code and message are read from "error", or from "params" when "error" is absent; if
     * either field is missing, the JSONException is only printed. Remote codes with no matching
     * Errors value are reported as E50099.
     */
    private void handleMessageError(JSONObject parsedMsg) {
        JSONObject params = null;

        try {
            params = (parsedMsg.has("error") ? parsedMsg.getJSONObject("error") : parsedMsg.getJSONObject("params"));
            int errorCode = params.getInt("code");
            String message = params.getString("message");
            LogUtil.e(TAG, "Signaling Server Error Message: " + errorCode + ", " + message);

            Errors error = Errors.getErrorByRemoteNum(errorCode);

            if (error != null) {
                observerError(error);
            } else {
                observerError(Errors.E50099);
            }

            // The Publisher state decides which pending task fails: the unpublish task while
            // UNPUBLISHING, the publish task while PUBLISHING, and none otherwise.
            if (mPublisher != null) {
                if (mPublisher.getPublishState() == Publisher.PUBLISH_STATE.UNPUBLISHING &&
                        mUnPubTaskEvents != null) {
                    mUnPubTaskEvents.onError();
                }

                if (mPublisher.getPublishState() == Publisher.PUBLISH_STATE.PUBLISHING &&
                        mPubTaskEvents != null) {
                    mPubTaskEvents.onError();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleMessageGetServers(JSONObject parsedMsg) {
        try {
            if (parsedMsg.has("servers")) {
                mMediaServersAddress = parsedMsg.getString("servers");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Not found servers");
            e.printStackTrace();
        }
    }

    /**
     * Nothing is done unless an observer is set and the message has "result". Each stun_servers
     * entry is turned into an IceServer from its string form and appended to mIceServers.
     */
    private void handleMessageJoined(JSONObject parsedMsg) {
        try {
            if (sessionObserver != null && parsedMsg.has("result")) {
                JSONObject param = parsedMsg.getJSONObject("result");
                if (param.has("stun_servers")) {
                    JSONArray iceServers = param.getJSONArray("stun_servers");
                    for (int i = 0; i < iceServers.length(); i++) {
                        mIceServers.add(PeerConnection.IceServer.builder(iceServers.get(i).toString())
                                                     .createIceServer());
                    }
                }

                if (sessionType == Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER) {
                    sessionObserver.authenticated();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only users with a params entry are handled. In stream_props, a JSON object means present,
     * any other value means absent, and a missing key keeps the old flag. With no stream_props
     * both flags become absent. For example, old flags video and audio on with {"video":false}
     * give video off and audio on; that is a change, so the Subscriber is told.
     */
    private void handleMessageMediaChanged(JSONObject parsedMsg) {
        try {
            JSONObject notifyMsg = JRPCUtil.getArgsInNotify(parsedMsg);

            if (notifyMsg == null) {
                LogUtil.e(TAG, "parsedMsg is null ,Can not handle the message of media Changed  :->" + parsedMsg);
                return;
            }

            String subscriberId = notifyMsg.getString("userId");

            if (!mStreamParamsMap.containsKey(subscriberId)) {
                LogUtil.e(TAG, "Not found the subscriber!!");
                return;
            }

            boolean hasVideo = true;
            boolean hasAudio = true;

            StreamParams streamParams = mStreamParamsMap.get(subscriberId);
            Subscriber subscriber = subscribers.get(subscriberId);

            // old stream media properties
            if (streamParams != null) {
                hasVideo = streamParams.isVideoAttach();
                hasAudio = streamParams.isAudioAttach();
            }

            // new stream media properties
            if (notifyMsg.has("stream_props")) {
                JSONObject streamProps = notifyMsg.getJSONObject("stream_props");

                if (streamProps.has("video")) {
                    hasVideo = streamProps.get("video") instanceof JSONObject;
                }

                if (streamProps.has("audio")) {
                    hasAudio = streamProps.get("audio") instanceof JSONObject;
                }
            } else {
                // no stream properties: neither audio nor video
                hasVideo = false;
                hasAudio = false;
            }

            if (hasVideo != streamParams.isVideoAttach() || hasAudio != streamParams.isAudioAttach()) {
                streamParams.setAudioAttach(hasAudio);
                streamParams.setVideoAttach(hasVideo);

                // Removing and re-putting stores the same updated instance under the same key.
                mStreamParamsMap.remove(subscriberId);
                mStreamParamsMap.put(subscriberId, streamParams);

                if (subscriber != null) {
                    subscriber.announceChanges(streamParams);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens without a Publisher. An "error" inside the response params reports
     * publishFailed and returns, leaving the publish task neither finished nor failed.
     */
    private void handleMessagePubAnswer(JSONObject parsedMsg) {
        try {
            JSONObject answerMsg = JRPCUtil.getParamsInResponse(parsedMsg);

            if (mPublisher != null) {
                if (answerMsg.has("error")) {
                    JSONObject error = answerMsg.getJSONObject("error");
                    int errorCode = error.getInt("code");
                    String message = error.has("message") ? error.getString("message") : "Publish Failed";
                    sessionObserver.publishFailed(errorCode, message, null);
                    return;
                }

                mPubServer = answerMsg.getString("server");

                StreamParams streamParams = mStreamParamsMap.get(mLocalUserId);

                if (streamParams != null) {
                    streamParams.setMediaServerName(mPubServer);
                }

                sessionObserver.pubServerReceived(mPubServer);
                // receivePubReady runs before the answer is applied to the Publisher. After that,
                // the republish flag is cleared and the local user becomes subscribable in
                // mAllPeers.
                mPublisher.receivePubReady();
                mPublisher.receivePubAnswer(answerMsg);
                isInRepublishing = false;
                if (!mAllPeers.contains(mLocalUserId)) {
                    mAllPeers.add(mLocalUserId);
                }

                if (mPubTaskEvents != null) {
                    mPubTaskEvents.onFinished();
                }

                if (sessionObserver != null) {
                    sessionObserver.published(sessionType, mLocalUserId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The userNumber defaults to the userId. A stream_props entry that is not a Boolean marks the
     * medium as present, while a stream_props block missing entirely leaves both flags false. For
     * example {"audio":false,"video":{"simulcastLayers":"S2T1"}} gives no audio, video on and a
     * layer count of 2.
     */
    private void handleMessagePubReady(JSONObject parsedMsg) {
        try {
            JSONObject parsedMsgArgs = JRPCUtil.getArgsInNotify(parsedMsg);
            String userId = parsedMsgArgs.getString("userId");
            String userNumber;

            if (parsedMsgArgs.has("userNumber")) {
                userNumber = parsedMsgArgs.getString("userNumber");
            } else {
                userNumber = userId;
            }

            if (!mAllPeers.contains(userId)) {
                mAllPeers.add(userId);
            }

            if (parsedMsgArgs.has("server")) {
                LogUtil.i(TAG, "pub-ready server:" + parsedMsgArgs.get("server"));
            }

            boolean withVideo = false;
            boolean withAudio = false;
            int videoLayerCount = 1;

            if (parsedMsgArgs.has("stream_props")) {
                JSONObject streamProps = parsedMsgArgs.getJSONObject("stream_props");

                // a missing or non-boolean entry means the media is present
                if (streamProps.has("audio")) {
                    Object audioProps = streamProps.get("audio");
                    if (audioProps == null || !(audioProps instanceof Boolean)) {
                        withAudio = true;
                    }
                } else {
                    withAudio = true;
                }

                if (streamProps.has("video")) {
                    Object videoProps = streamProps.get("video");
                    if (videoProps == null || !(videoProps instanceof Boolean)) {
                        withVideo = true;

                        if (videoProps instanceof JSONObject) {
                            JSONObject jObjVideoProps = (JSONObject)videoProps;

                            Iterator<String> videoPropKeys = jObjVideoProps.keys();

                            while (videoPropKeys.hasNext()) {
                                String key = videoPropKeys.next();
                                // The key is matched ignoring case, and the first match ends the
                                // search.
                                if (key.compareToIgnoreCase("simulcastLayers") == 0) {
                                    String simulcastLayersStr = jObjVideoProps.getString(key);
                                    videoLayerCount = Integer.parseInt(simulcastLayersStr.substring(1, 2));
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    withVideo = true;
                }
            }

            // The old params are replaced, not updated, so a Subscriber created earlier keeps its
            // own older instance.
            if (mStreamParamsMap.containsKey(userId)) {
                mStreamParamsMap.remove(userId);
            }

            StreamParams streamParams = new StreamParams(withVideo, withAudio, false);
            streamParams.setSubscriberUserId(userId);
            streamParams.setSubscriberUserNumber(userNumber);
            streamParams.setVideoLayerCount(videoLayerCount);
            mStreamParamsMap.put(userId, streamParams);
            // Any earlier config for the user is replaced, including one that held a player or a
            // switch count.
            mAutoPlayGroup.put(userId, new SFUSessionAutoPlayConfig(userId));

            if (sessionObserver != null) {
                LogUtil.d(TAG, "sessionObserver send published message.");
                sessionObserver.published(sessionType, userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An error answer is reported, and the feed's Subscriber is removed and closed. The server
     * name in a good answer is stored in the feed's params. subscribed() reads "server" again, so
     * an answer without it ends in the caught JSONException before that report.
     */
    private void handleMessageSubAnswer(JSONObject parsedMsg, String subscriberId) {
        try {
            if (parsedMsg == null || subscriberId == null) {
                LogUtil.w(TAG, "###### Msg in sub answer is null");
                return;
            }

            if (parsedMsg.has("error")) {
                JSONObject error = parsedMsg.getJSONObject("error");
                LogUtil.e(TAG, "#### Subscriber occurrs error! The error is " + error.toString());

                observerError(Errors.E401);
                sessionObserver.subscribeFailed(subscriberId,
                                                error.getInt("code"),
                                                error.has("message") ? error.getString("message") : "Subscribe failed.",
                                                null);

                if (subscribers.containsKey(subscriberId)) {
                    Subscriber lastSubscriber = subscribers.get(subscriberId);
                    subscribers.remove(subscriberId);
                    lastSubscriber.close();
                    return;
                }
            }

            JSONObject answer = JRPCUtil.getParamsInResponse(parsedMsg);
            if (answer != null) {
                if (answer.has("server")) {
                    String server = answer.getString("server");
                    LogUtil.i(TAG, "sub-answer server:" + server);

                    StreamParams streamParams = mStreamParamsMap.get(subscriberId);
                    if (streamParams != null) {
                        streamParams.setMediaServerName(server);
                    }
                }

                Subscriber subscriber = subscribers.get(subscriberId);

                if (subscriber != null) {
                    subscriber.receive(answer);
                }

                if (sessionObserver != null && subscriber != null) {
                    sessionObserver.subscribed(sessionType, subscriber.getPeerParameters().userId, answer.getString("server"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A "result" is the reply to this session's own unpublish. In a notify, a reason other than
     * "normal" means the stream dropped: a remote stream this session subscribed is subscribed
     * again with its last media flags, and the local one triggers republish. Otherwise the user's
     * autoplay config and peer entry are cleared and the unpublish is reported.
     */
    private void handleMessageUnPublished(JSONObject parsedMsg) {
        try {
            // A "result" answers this session's own unpublish: the local user stops being
            // subscribable, then the Publisher, the unpublish task and the observer are told.
            if (parsedMsg.has("result")) {
                String userId = mLocalUserId;

                mAllPeers.remove(userId);

                try {
                    if (mPublisher != null) {
                        mPublisher.unpublished();
                    }

                    if (mUnPubTaskEvents != null) {
                        mUnPubTaskEvents.onFinished();
                    }

                    if (sessionObserver != null) {
                        sessionObserver.unpublished(sessionType, userId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

            JSONObject unpub = JRPCUtil.getArgsInNotify(parsedMsg);

            if (unpub == null) {
                LogUtil.w(TAG, "handle unpublished message, but message is null");
                return;
            }

            String userId = null;

            if (unpub.has("userId")) {
                userId = unpub.getString("userId");
            }

            if (userId == null) {
                LogUtil.w(TAG, "handle unpublished message, but userId is null");
                return;
            }

            // A notify with no reason skips both recovery branches and is cleared below as a
            // normal unpublish.
            if (unpub.has("reason")) {
                String reason = unpub.getString("reason");
                Subscriber sub = subscribers.get(userId);

                boolean hasVideo = false;
                boolean hasAudio = false;

                // When the old Subscriber has no params, both flags stay false and the new
                // subscription asks for neither medium.
                if (sub != null && sub.getStreamParams() != null) {
                    hasVideo = sub.getStreamParams().isVideoAttach();
                    hasAudio = sub.getStreamParams().isAudioAttach();
                }

                // The user id comparison ignores case. A remote stream not subscribed here has
                // nothing to subscribe again and is cleared below as unpublished.
                if (!reason.equals("normal") && sub != null && userId.compareToIgnoreCase(mLocalUserId) != 0) {
                    // 发生非正常退房的情况
                    sessionObserver.subscribeFailed(userId, -1,
                                                    "Server down or some other abnormal situation",
                                                    sub.getStreamParams() != null
                                                            ? sub.getStreamParams().getMediaServerName() : null);
                    subscribe(userId, hasAudio, hasVideo);
                    return;
                } else if (!reason.equals("normal") && userId.compareToIgnoreCase(mLocalUserId) == 0) {
                    // 本地推流，但实际上已经挂了
                    sessionObserver.publishFailed(-1,
                                                  "Server down or some other abnormal situation occurs.",
                                                  mPubServer);
                    republish();
                    return;
                }
            }

            // The user's stream params are kept, but subscribe refuses the user until another
            // pub-ready adds it back to mAllPeers.
            mAutoPlayGroup.remove(userId);
            mAllPeers.remove(userId);

            if (sessionObserver != null) {
                sessionObserver.unpublished(sessionType, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMessageUnSubscribed(String streamId) {
        try {
            // The params are read before removeSubscriber, so their media flags can be reused for
            // a resubscribe.
            StreamParams streamParams = mStreamParamsMap.get(streamId);

            // 无论是否需要重新订阅，先关闭Subscriber，然后再决定是否进行重新订阅
            removeSubscriber(streamId);

            // 首先检查该订阅者是否需要进行重新订阅处理
            SFUSessionAutoPlayConfig config = mAutoPlayGroup.get(streamId);

            // The observer hears of the unsubscribe only when no resubscribe follows, so a
            // freeze-driven switch stays hidden from it.
            if (sessionObserver != null && (config == null || !config.needResubscribe())) {
                sessionObserver.unsubscribed(sessionType, streamId);
            }

            if (config != null) {
                if (config.needResubscribe()) {
                    if (streamParams != null) {
                        // subscribe still needs the user in mAllPeers; if the user has unpublished
                        // in the meantime, subscribe reports E50006 and no Subscriber is created.
                        subscribe(streamId, streamParams.isAudioAttach(), streamParams.isVideoAttach());
                    } else {
                        subscribe(streamId, true, true);
                    }

                    LogUtil.i(TAG, "re-subscribe the stream, uid:" + streamId);

                    // Both flags are reset after subscribing, which lets a later 50003 or 50004
                    // error start a new recovery.
                    config.setResubscribe(false);
                    config.setConnectionFailed(false);
                } else {
                    mAutoPlayGroup.remove(streamId);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "##### Not found feed string from unsubscribed message");
            e.printStackTrace();
        }
    }

    private boolean judgeIsFreezeOrNot(int lostRate) {
        int AVERAGE = 3;
        int BAR = 25;
        boolean is_freeze = false;
        LinkedList<Integer> lostlist = new LinkedList<>();
        lostlist.addLast(lostRate);
        if (lostlist.size() == AVERAGE) {
            int count = 0;
            //遍历lostlist
            for (int i : lostlist) {
                count += i;
            }
            lostlist.removeFirst();
            if (count / AVERAGE > BAR) {
                is_freeze = true;
            }
        }

        return is_freeze;
    }

    /**
     * Errors are only logged and forwarded when a router is set; otherwise they are dropped
     * silently.
     */
    private void observerError(Errors e) {
        if (mRouter != null) {
            LogUtil.e(TAG,
                      "Session observer error :" + e.message + " and error code is " + e.getNum());
            mRouter.observerError(e, Enums.SessionTypeToString(sessionType));
        }
    }

    /**
     * Any message carrying "error" is handled as an error, whatever its type. Work hops to the
     * main handler and then to the executor. Types with no case in dispatch reach the default
     * branch; these include SUB_ANSWER, UNSUBSCRIBED, SICE and PICE.
     */
    private void processMessages(JSONObject parsedMsg, JRPC_MESSAGE_TYPE type) {
        if (mLivePlayer == null || mLivePlayer.isDisposing()) {
            LogUtil.e(TAG, "---=== [" + sessionType + "] LivePlayer is null pointer or is disposing, discard all messages");
            return;
        }

        if (mSessionState == Configs.SFUSessionState.DISPOSED) {
            LogUtil.e(TAG, "---=== [" + sessionType + "]  is disposing, discard all messages");
            return;
        }

        // The error override runs before the hand-off, so a reply with "error" never reaches its
        // normal handler.
        JRPC_MESSAGE_TYPE finalType = (parsedMsg.has("error") ? JRPC_MESSAGE_TYPE.JSONRPC_MSG_ERROR : type);

        // The message goes first to the main handler and only then to the executor, where the
        // handlers run; the disposal checks above are made only once, before the first hop.
        mLivePlayer.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.v(TAG, Util.getThreadInfo() + " SFUSession[" + sessionType + "] processMessages: " + finalType);
                mLivePlayer.getExecutor().execute(() -> dispatch(finalType, parsedMsg));
            }

            private void dispatch(JRPC_MESSAGE_TYPE messageType, JSONObject message) {
                switch (messageType) {
                    case JSONRPC_MSG_JOINED:
                        handleMessageJoined(message);
                        break;

                    case JSONRPC_MSG_PUB_ANSWER:
                        handleMessagePubAnswer(message);
                        break;

                    case JSONRPC_MSG_PUB_READY:
                        handleMessagePubReady(message);
                        break;

                    // Area messages are accepted but ignored.
                    case JSONRPC_MSG_AREAS:
                        break;

                    case JSONRPC_MSG_UNPUBLISHED:
                        handleMessageUnPublished(message);
                        break;

                    case JSONRPC_MSG_MEDIA_CHANGED:
                        handleMessageMediaChanged(message);
                        break;

                    case JSONRPC_MSG_GET_SERVERS:
                        handleMessageGetServers(message);
                        break;

                    // 只要消息包含error，就进入error处理逻辑
                    default:
                        handleMessageError(message);
                        break;
                }
            }
        });
    }

    /**
     * The Subscriber for the feed is asked to re-subscribe only when the config is marked as
     * failed, and no new Subscriber or message is created here. The errors callback sets that mark
     * just before calling.
     */
    private void reSubscribe(SFUSessionAutoPlayConfig config) {
        if (config.isConnectionFailed()) {
            String subscriberId = config.getLocalSubscriberID();
            Subscriber subscriber = subscribers.get(subscriberId);
            if (subscriber != null) {
                subscriber.reSubscribe(subscriberId);
            }
        }
    }

    /**
     * The entry leaves the map at once, so later answers and callbacks no longer find it. Closing
     * is deferred to the executor and is skipped when the LivePlayer is missing or disposing, in
     * which case the Subscriber is not closed here.
     */
    private void removeSubscriber(String key) {
        final Subscriber subscriber = subscribers.get(key);

        subscribers.remove(key);

        if (mLivePlayer != null) {
            LogUtil.i(TAG, "---=== " + Util.getThreadInfo() + ", removeSubscriber: " + key
                    + ", session:" + sessionType
                    + ", disposing?" + mLivePlayer.isDisposing());
        }

        if (subscriber != null && mLivePlayer != null && !mLivePlayer.isDisposing()) {
            mLivePlayer.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    subscriber.close();
                }
            });
        }
    }

    /**
     * No local state is cleared here; the LivePlayer is told the session type and drives the
     * republish.
     */
    private void republish() {
        LogUtil.e(TAG, "---===Some error happened," +
                "Publisher attempt to republish,now Clear the statement and release resource");
        mLivePlayer.noticeAdapterRepublish(Enums.SessionTypeToString(sessionType));
    }

    /**
     * Messages are dropped silently while no router is set, and each one carries the session type
     * string.
     */
    private void sendMsg2Router(String msgType, JSONObject msgOrigin) {
        if (mRouter != null) {
            mRouter.sendMsg(msgType, msgOrigin, Enums.SessionTypeToString(sessionType));
        }
    }

    /**
     * Used for every message except subscribe answers and unsubscribes, and handled asynchronously
     * through processMessages.
     */
    public void parseMsg(JSONObject parsedMsg, String type) {
        if (type == null) {
            observerError(Errors.E402);
        } else {
            processMessages(parsedMsg, toJRPCType(type));
        }
    }

    /**
     * A linear search over the wire names: "join" gives JSONRPC_MSG_JOINED, while an unknown
     * string such as "quit" gives JSONRPC_MSG_ERROR and is handled by handleMessageError.
     */
    private JRPC_MESSAGE_TYPE toJRPCType(String type) {
        for(JRPC_MESSAGE_TYPE messageType : new JRPC_MESSAGE_TYPE[]{
                JRPC_MESSAGE_TYPE.JSONRPC_MSG_JOINED,
                JRPC_MESSAGE_TYPE.JSONRPC_MSG_GET_SERVERS,
                JRPC_MESSAGE_TYPE.JSONRPC_MSG_SUB_ANSWER,
                JRPC_MESSAGE_TYPE.JSONRPC_MSG_MEDIA_CHANGED,
                JRPC_MESSAGE_TYPE.JSONRPC_MSG_PUB_ANSWER,
                JRPC_MESSAGE_TYPE.JSONRPC_MSG_UNSUBSCRIBED,
                JRPC_MESSAGE_TYPE.JSONRPC_MSG_UNPUBLISHED,
                JRPC_MESSAGE_TYPE.JSONRPC_MSG_SICE,
                JRPC_MESSAGE_TYPE.JSONRPC_MSG_PUB_READY,
                JRPC_MESSAGE_TYPE.JSONRPC_MSG_AREAS,
                JRPC_MESSAGE_TYPE.JSONRPC_MSG_PICE,
                JRPC_MESSAGE_TYPE.JSONRPC_MSG_ERROR
        }) {
            if (messageType.val.equals(type)) {
                return messageType;
            }
        }

        return JRPC_MESSAGE_TYPE.JSONRPC_MSG_ERROR;
    }
}
