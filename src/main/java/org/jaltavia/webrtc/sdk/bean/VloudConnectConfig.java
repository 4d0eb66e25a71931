package org.jaltavia.webrtc.sdk.bean;

/**
 * How a client connects to the server. Native code reads it.
 */
public class VloudConnectConfig {
}
