package org.jaltavia.webrtc.sdk;

/**
 * Receives the playback events of one music stream.
 */
public interface VloudMusicObserver extends VloudClientImp.MusicPlayObserver {
}
