/*
 * Base of the publishing and subscribing peers: it holds a peer's setup and one peer connection to
 * the media server, builds that connection and its offer, and applies the server's answer.
 * createOffer must run before setAnswer, since setAnswer uses the connection that createOffer
 * made, and each createOffer call replaces that connection. Subclasses put media on the connection
 * through addLocalStream, which does nothing here, so a peer that does not override it offers
 * without local media. close releases the connection and leaves the field null, which Publisher
 * and Subscriber check to tell whether a connection was open.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.PeerConnection;
import com.baijiayun.SessionDescription;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.SFUSessionOptions;
import com.baijiayun.bjyrtcsdk.Stream.StreamParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One peer connection to the media server, for a published or a subscribed stream: it makes the
 * offer and takes the server's answer.
 */
public class Peer {

    /** Who the peer is for and how it is set up. */
    public static class PeerParameters {
        public final String userId;
        public final JSONObject constraints;
        /**
         * Passed unchanged to every new PeerConnection that createOffer builds.
         */
        public final List<PeerConnection.IceServer> iceServers;
        public final boolean loopback;
        public final boolean receiveAudio;
        public final boolean receiveVideo;
        public final boolean initiator;
        /**
         * Its executor is the worker that Publisher and Subscriber run their offer work on.
         */
        public final LivePlayer player;
        public final int reportPeriod;

        public PeerParameters(String userId, JSONObject constraints, List<PeerConnection.IceServer> iceServers,
                              boolean loopback, boolean receiveAudio, boolean receiveVideo, boolean initiator,
                              LivePlayer player, int reportPeriod) {
            this.userId = userId;
            this.constraints = constraints;
            this.iceServers = iceServers;
            this.loopback = loopback;
            this.receiveAudio = receiveAudio;
            this.receiveVideo = receiveVideo;
            this.initiator = initiator;
            this.player = player;
            this.reportPeriod = reportPeriod;
        }
    }

    protected final PeerParameters peerParameters;
    /**
     * Null until the first createOffer and again after close; each createOffer replaces it.
     */
    protected PeerConnection peerConnection;
    /**
     * Set from outside through setStreamParams; Subscriber builds its RemoteStream from it once an
     * answer is accepted.
     */
    protected StreamParams streamParams;
    protected SFUSessionOptions sessionOptions;
    protected boolean statsReportEnabled;

    protected Peer(PeerParameters peerParameters) {
        this.peerParameters = peerParameters;
    }

    /**
     * A new peer connection (closing any earlier one) and its offer, set as the local description:
     * {"type": "offer", "sdp": text}.
     */
    protected JSONObject createOffer(boolean audio, boolean video) throws JSONException {
        // The old connection is closed first so that a renegotiation, such as
        // Subscriber.reSubscribe, does not leave two connections open.
        if (peerConnection != null) {
            peerConnection.close();
        }
        peerConnection = new PeerConnection(peerParameters.iceServers);
        // Media has to be on the connection before the offer is made so that the offer's SDP
        // describes it; Publisher adds the local stream here.
        addLocalStream(peerConnection);
        SessionDescription offer = peerConnection.createOffer(audio, video);
        // The offer becomes the local description before it is sent, so the answer later passed to
        // setAnswer has an offer to match.
        peerConnection.setLocalDescription(offer);
        return new JSONObject().put("type", "offer").put("sdp", offer.description);
    }

    protected void addLocalStream(PeerConnection connection) {
    }

    /** Sets the answer's "sdp" as the remote description; false when it does not fit the offer. */
    protected boolean setAnswer(JSONObject answer) {
        // Relies on createOffer having run; Publisher and Subscriber check peerConnection for null
        // before calling this.
        try {
            peerConnection.setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER,
                    answer.getString("sdp")));
            return true;
        } catch (JSONException | RuntimeException e) {
            // A missing "sdp" key (JSONException) and a description the connection rejects
            // (RuntimeException) both come out as false, which the callers report as E50004.
            return false;
        }
    }

    public PeerConnection getPeerConnection() {
        return peerConnection;
    }

    public PeerParameters getPeerParameters() {
        return peerParameters;
    }

    public StreamParams getStreamParams() {
        return streamParams;
    }

    public void setStreamParams(StreamParams streamParams) {
        this.streamParams = streamParams;
    }

    public void setSFUSessionOptions(SFUSessionOptions options) {
        this.sessionOptions = options;
    }

    public void enableStatsReport(boolean enabled) {
        this.statsReportEnabled = enabled;
    }

    public void close() {
        // Nulling the field makes a second close do nothing, and lets subclasses see whether a
        // connection was open before they call this.
        if (peerConnection != null) {
            peerConnection.close();
            peerConnection = null;
        }
    }
}
