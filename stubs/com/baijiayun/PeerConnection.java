// Stand-in for the WebRTC fork's peer connection (com.baijiayun.PeerConnection), which no registry
// serves: offers and answers as SDP text, one m-section per medium, and no media, ICE or network.
package com.baijiayun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PeerConnection {

    /** A STUN or TURN server, by its URL. */
    public static class IceServer {
        public final List<String> urls;

        private IceServer(List<String> urls) {
            this.urls = urls;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;

            private Builder(String url) {
                this.url = url;
            }

            public IceServer createIceServer() {
                return new IceServer(Arrays.asList(url));
            }
        }
    }

    private final List<IceServer> iceServers;
    private MediaStream localStream;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean closed;

    public PeerConnection(List<IceServer> iceServers) {
        this.iceServers = new ArrayList<>(iceServers);
    }

    /** The stream whose tracks this connection sends. */
    public void addStream(MediaStream stream) {
        localStream = stream;
    }

    /**
     * An offer with an audio and/or a video section: sendonly with the local stream's id when a
     * stream was added, recvonly otherwise.
     */
    public SessionDescription createOffer(boolean audio, boolean video) {
        checkOpen();
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        String direction = localStream != null ? "a=sendonly\r\na=msid:" + localStream.id + "\r\n" : "a=recvonly\r\n";
        int mid = 0;
        if (audio) {
            sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:").append(mid++).append("\r\n").append(direction);
        }
        if (video) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:").append(mid).append("\r\n").append(direction);
        }
        return new SessionDescription(SessionDescription.Type.OFFER, sdp.toString());
    }

    public void setLocalDescription(SessionDescription description) {
        checkOpen();
        localDescription = description;
    }

    /**
     * Takes the answer to the local offer: it must be an answer with the offer's media sections,
     * in order; otherwise IllegalArgumentException.
     */
    public void setRemoteDescription(SessionDescription description) {
        checkOpen();
        if (localDescription == null || description.type != SessionDescription.Type.ANSWER
                || !mediaLines(description.description).equals(mediaLines(localDescription.description))) {
            throw new IllegalArgumentException("the answer does not match the offer");
        }
        remoteDescription = description;
    }

    private static List<String> mediaLines(String sdp) {
        List<String> media = new ArrayList<>();
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("m=")) {
                media.add(line.substring(2, line.indexOf(' ')));
            }
        }
        return media;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    /** The encoder's range, in bits per second; false once closed. */
    public boolean setBitrate(Integer min, Integer current, Integer max) {
        return !closed;
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("closed");
        }
    }
}
