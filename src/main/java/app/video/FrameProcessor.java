/*
 * One stage of a frame pipeline: started and stopped explicitly, handed each frame to transform,
 * and told when capture starts or stops.
 */
package app.video;

import com.baijiayun.VideoFrame;

/**
 * 视频帧数据处理器
 */
public interface FrameProcessor {

    void start();

    void stop();

    /**
     * VideoFrame processing
     */
    VideoFrame processFrame(VideoFrame videoFrame);

    void onCapturerStarted(boolean screencast);

    void onCapturerStopped();
}
