package org.jaltavia.webrtc.sdk;

/**
 * Every stream event that native code reports for one stream.
 */
public interface VloudStreamObserver extends VloudStreamImp.StreamInfoObserver, VloudStreamImp.VideoRenderObserver,
        VloudStreamImp.StreamAudioTrackObserver, VloudStreamImp.StreamVideoTrackObserver, VloudStreamImp.FirstFrameObserver {
}
