package org.jaltavia.webrtc.sdk.bean;

/**
 * What a client joins a room with. Native code reads it.
 */
public class JoinConfig {
    public String userId;

    public JoinConfig(String userId) {
        this.userId = userId;
    }
}
