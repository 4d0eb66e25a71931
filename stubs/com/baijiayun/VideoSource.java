// Stand-in for the WebRTC fork's VideoSource (com.baijiayun), which no registry serves: captured frames go through the
// video processor, if one is set, to the source's sink; it keeps the output format, orientation
// mode and mute image it is given. While a mute image is set, captured frames are dropped. The
// native library stand-in finds a source by its handle and sets its sink (the video track).
package com.baijiayun;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoSource {
    private static final Map<Long, VideoSource> sources = new ConcurrentHashMap<>();
    private final long nativeSource;
    private VideoProcessor videoProcessor;
    private VideoSink sink;
    private int orientationMode;
    private int outputWidth;
    private int outputHeight;
    private int outputFps;
    private Bitmap muteImage;
    private boolean disposed;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            VideoProcessor processor = videoProcessor;
            if (processor != null) {
                processor.onCapturerStarted(success);
            }
        }

        @Override
        public void onCapturerStopped() {
            VideoProcessor processor = videoProcessor;
            if (processor != null) {
                processor.onCapturerStopped();
            }
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            VideoProcessor processor = videoProcessor;
            if (disposed || muteImage != null) {
                return;
            }
            if (processor != null) {
                processor.onFrameCaptured(frame, new VideoProcessor.FrameAdaptationParameters(0, 0,
                        frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frame.getBuffer().getWidth(),
                        frame.getBuffer().getHeight(), frame.getTimestampNs(), false));
            } else if (sink != null) {
                sink.onFrame(frame);
            }
        }
    };

    public VideoSource(long nativeSource) {
        this.nativeSource = nativeSource;
        sources.put(nativeSource, this);
    }

    public static VideoSource forHandle(long nativeSource) {
        return sources.get(nativeSource);
    }

    public void setSink(VideoSink sink) {
        this.sink = sink;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void setVideoProcessor(VideoProcessor processor) {
        this.videoProcessor = processor;
        if (processor != null) {
            processor.setSink(frame -> {
                VideoSink current = sink;
                if (current != null) {
                    current.onFrame(frame);
                }
            });
        }
    }

    public void adaptOutputFormat(int width, int height, int fps) {
        this.outputWidth = width;
        this.outputHeight = height;
        this.outputFps = fps;
    }

    public void setOrientationMode(int orientationMode) {
        this.orientationMode = orientationMode;
    }

    public void setVideoMuteImage(Bitmap image, int quality) {
        this.muteImage = image;
    }

    public void dispose() {
        disposed = true;
        sources.remove(nativeSource);
        setVideoProcessor(null);
    }
}
