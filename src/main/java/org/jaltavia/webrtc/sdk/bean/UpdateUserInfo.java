package org.jaltavia.webrtc.sdk.bean;

/**
 * What changes in a user's information. Native code reads it.
 */
public class UpdateUserInfo {
}
