// Stand-in for the WebRTC fork's VideoSink (com.baijiayun), which no registry serves: takes frames; isPreview tells a
// local preview sink from a remote one.
package com.baijiayun;

public interface VideoSink {
    void onFrame(VideoFrame frame);

    default boolean isPreview() {
        return false;
    }
}
