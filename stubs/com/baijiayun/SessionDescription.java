// Stand-in for the WebRTC fork's session description (com.baijiayun.SessionDescription), which no
// registry serves: an offer or an answer and its SDP text.
package com.baijiayun;

public class SessionDescription {

    public enum Type {
        OFFER,
        ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
