package org.jaltavia.webrtc.sdk.bean;

/**
 * The state of a room. Native code reads it.
 */
public class RoomState {
}
