package org.jaltavia.webrtc.sdk;

/**
 * A user in a room, as native code reports it.
 */
public class VloudUser {
}
