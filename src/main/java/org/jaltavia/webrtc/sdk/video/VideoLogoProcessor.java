package org.jaltavia.webrtc.sdk.video;

import com.baijiayun.VideoFrame;

import app.video.FrameProcessor;

/**
 * The logo step of a local stream's video pipeline. Native code draws the logos onto the video
 * source it is bound to while the processor runs; frames pass through here unchanged.
 */
public class VideoLogoProcessor implements FrameProcessor {
    private final long videoSource;
    private volatile boolean running;

    public VideoLogoProcessor(long videoSource) {
        this.videoSource = videoSource;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public VideoFrame processFrame(VideoFrame videoFrame) {
        return videoFrame;
    }

    @Override
    public void onCapturerStarted(boolean screencast) {
    }

    @Override
    public void onCapturerStopped() {
    }
}
