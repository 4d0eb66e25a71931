// Stand-in for the WebRTC fork's CapturerObserver (com.baijiayun), which no registry serves: what a capturer reports to.
package com.baijiayun;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
