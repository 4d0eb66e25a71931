/*
 * Hook that sees each frame and may return a replacement, and hears when capture starts or stops.
 */
package app.video;

import com.baijiayun.VideoFrame;

/**
 * 视频帧数据处理器预留给其他需要使用到美颜相同数据的框架的接口类，接收外部处理VideoFrame
 */
public interface FrameListener {

    VideoFrame processFrame(VideoFrame videoFrame);

    void onCapturerStarted(boolean screencast);

    void onCapturerStopped();
}
