package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.MediaStream;
import com.baijiayun.PeerConnection;
import com.baijiayun.bjyrtcsdk.AsyncTaskEvents;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.VideoBaseProps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The peer that sends the local stream.
 */
public class Publisher extends Peer {

    public enum PUBLISH_STATE {
        UNPUBLISHED,
        PUBLISHING,
        PUBLISHED,
        UNPUBLISHING
    }

    private final MediaStream localStream;
    private volatile PUBLISH_STATE publishState = PUBLISH_STATE.UNPUBLISHED;
    private PublisherObserver observer;

    public Publisher(PeerParameters peerParameters, MediaStream localStream) {
        super(peerParameters);
        this.localStream = localStream;
    }

    public void addObserver(PublisherObserver observer) {
        this.observer = observer;
    }

    public PUBLISH_STATE getPublishState() {
        return publishState;
    }

    public void setPublishState(PUBLISH_STATE publishState) {
        this.publishState = publishState;
    }

    @Override
    protected void addLocalStream(PeerConnection connection) {
        connection.addStream(localStream);
    }

    /**
     * Makes the offer for the media asked for, on the player's worker, and hands it to the
     * observer; a failure fails the task.
     */
    public void publish(boolean withAudio, boolean withVideo, AsyncTaskEvents taskEvents) {
        publishState = PUBLISH_STATE.PUBLISHING;
        peerParameters.player.getExecutor().execute(() -> {
            try {
                JSONObject offer = createOffer(withAudio, withVideo);
                if (observer != null) {
                    observer.offer(offer);
                }
            } catch (JSONException | RuntimeException e) {
                if (taskEvents != null) {
                    taskEvents.onError();
                }
            }
        });
    }

    /** The server has taken the stream. */
    public void receivePubReady() {
        publishState = PUBLISH_STATE.PUBLISHED;
    }

    /** The server's answer to the offer; one that does not fit is reported as E50004. */
    public void receivePubAnswer(JSONObject answer) {
        if (peerConnection == null || !setAnswer(answer)) {
            publishState = PUBLISH_STATE.UNPUBLISHED;
            if (observer != null) {
                observer.errors(Errors.E50004, peerParameters.userId);
            }
        }
    }

    /** Sets the encoder's ceiling to the selected preset's bit rate. */
    public void updateBitrateRange() {
        VideoBaseProps props = peerParameters.player.getVideoEncConfig() == null ? null
                : peerParameters.player.getVideoEncConfig().getSelectedVideoProp();
        if (peerConnection != null && props != null) {
            peerConnection.setBitrate(null, null, props.bitRate * 1000);
        }
    }

    public void unpublished() {
        publishState = PUBLISH_STATE.UNPUBLISHED;
        close();
    }

    @Override
    public void close() {
        boolean open = peerConnection != null;
        super.close();
        if (open && observer != null) {
            observer.close();
        }
    }
}
