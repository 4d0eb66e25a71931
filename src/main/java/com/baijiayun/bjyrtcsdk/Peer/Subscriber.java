package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;
import com.baijiayun.bjyrtcsdk.Stream.StreamParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The peer that receives one remote user's stream. Its offer (receive only, for the media asked
 * for) is made on the player's worker as soon as its observer is set.
 */
public class Subscriber extends Peer {
    private SubscriberObserver observer;
    private Enums.BJYSessionType sessionType;
    private RemoteStream remoteStream;
    /** Whether the stream is watched for freezes. */
    private boolean checkStatus = true;

    public Subscriber(PeerParameters peerParameters) {
        super(peerParameters);
    }

    public void setSessionType(Enums.BJYSessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void addObserver(SubscriberObserver observer) {
        this.observer = observer;
        sendOffer();
    }

    private void sendOffer() {
        peerParameters.player.getExecutor().execute(() -> {
            try {
                JSONObject offer = createOffer(peerParameters.receiveAudio, peerParameters.receiveVideo);
                observer.offer(offer);
            } catch (JSONException | RuntimeException e) {
                observer.errors(Errors.E50003, peerParameters.userId);
            }
        });
    }

    /**
     * The server's answer: the stream becomes available and ready to play; one that does not fit
     * the offer is reported as E50004.
     */
    public void receive(JSONObject answer) {
        if (peerConnection == null || !setAnswer(answer)) {
            observer.errors(Errors.E50004, peerParameters.userId);
            return;
        }
        remoteStream = new RemoteStream(peerParameters.userId, streamParams);
        checkStatus = true;
        observer.onStreamAvailable(peerParameters.userId, remoteStream);
        observer.onRemoteStreamReady(peerParameters.userId, remoteStream);
    }

    /** Negotiates the stream again on a new connection. */
    public void reSubscribe(String subscriberId) {
        sendOffer();
    }

    /** The publisher's media changed; the stream follows the new params. */
    public void announceChanges(StreamParams params) {
        streamParams = params;
        if (remoteStream != null) {
            remoteStream = new RemoteStream(peerParameters.userId, params);
            observer.onStreamAvailable(peerParameters.userId, remoteStream);
        }
    }

    public void changeCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    @Override
    public void close() {
        boolean open = peerConnection != null;
        super.close();
        if (open && observer != null) {
            observer.close(peerParameters.userId);
        }
    }
}
