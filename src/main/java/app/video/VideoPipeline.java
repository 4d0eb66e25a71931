/*
 * Runs each captured frame through the added processors in order and adapts the result with
 * FrameAdapter. It then hands the frame to the single sink set by setSink. Capture start and stop
 * are forwarded to every processor in the order they were added.
 */
package app.video;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoProcessor;
import com.baijiayun.VideoSink;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import adaptation.FrameAdapter;

/**
 * 视频数据管线扩展
 */
public class VideoPipeline implements VideoProcessor {

    /**
     * Each processor's output frame becomes the next one's input.
     */
    private List<FrameProcessor> processors = new LinkedList<>();
    private VideoSink sink;

    public void addProcessor(FrameProcessor processor) {
        processors.add(processor);
    }

    public void clearProcessors() {
        processors.clear();
    }

    public void removeProcessor(FrameProcessor processor) {
        processors.remove(processor);
    }

    @Override
    public void onCapturerStarted(boolean isScreencast) {
        for (FrameProcessor processor : processors) {
            processor.onCapturerStarted(isScreencast);
        }
    }

    @Override
    public void onCapturerStopped() {
        for (FrameProcessor processor : processors) {
            processor.onCapturerStopped();
        }
    }

    @Override
    public void onFrameCaptured(VideoFrame originFrame, FrameAdaptationParameters parameters) {
        // The original frame is never released here; the caller still owns it.
        VideoFrame outFrame = originFrame;
        for (FrameProcessor processor : processors) {
            outFrame = processor.processFrame(outFrame);
        }

        // A non-null adapted frame goes through the two-argument overload and is released after
        // the sink returns, so a sink that keeps it must retain it.
        VideoFrame adaptedFrame = FrameAdapter.adapt(outFrame, parameters);
        if (adaptedFrame != null) {
            onFrameCaptured(adaptedFrame, true);
            adaptedFrame.release();
        }
        // Release intermediate frames produced by the processors
        if (outFrame != originFrame && outFrame != null) {
            outFrame.release();
        }
    }

    @Override
    public void setSink(@Nullable VideoSink videoSink) {
        this.sink = videoSink;
    }

    @Override
    public void onFrameCaptured(VideoFrame videoFrame) {
        // Read once into a local, so a setSink(null) between the check and the call cannot cause a
        // null dereference.
        VideoSink sink = this.sink;
        if (sink != null) {
            sink.onFrame(videoFrame);
        }
    }

    @Override
    public void onFrameCaptured(VideoFrame videoFrame, boolean adapted) {
        // The adapted flag is ignored; every path ends at the sink.
        onFrameCaptured(videoFrame);
    }
}
