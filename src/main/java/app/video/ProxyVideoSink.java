/*
 * Fans each frame out to a list of sinks that can change at runtime. An exception from one sink is
 * caught so the others still get the frame. The list is synchronized, and every loop here holds
 * its monitor, so adds and removes wait until a frame has been delivered.
 */
package app.video;

import com.baijiayun.CalledByNative;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jaltavia.webrtc.sdk.VloudViewRenderer;

/**
 * 通知视图更新多个sink的代理器
 */
public class ProxyVideoSink implements VideoSink {

    private static final String TAG = "ProxyVideoSink";

    /**
     * Reported to native code through isPreview.
     */
    private final boolean preview;
    /**
     * getSinks hands out this live list, so callers that iterate it must synchronize on it as the
     * loops here do.
     */
    private List<VideoSink> sinks = Collections.synchronizedList(new ArrayList<>());
    private long handle;
    private String name;

    public ProxyVideoSink(boolean preview) {
        this.preview = preview;
    }

    public void clearSinks() {
        synchronized (sinks) {
            for (VideoSink sink : sinks) {
                // Only VloudViewRenderer sinks have their image cleared; other sinks are just
                // removed.
                if (sink instanceof VloudViewRenderer) {
                    ((VloudViewRenderer) sink).clearImage();
                }
            }
        }
        sinks.clear();
    }

    public long getHandle() {
        return handle;
    }

    public int getSinkCount() {
        return sinks.size();
    }

    public List<VideoSink> getSinks() {
        return sinks;
    }

    public void addSink(VideoSink sink) {
        // A sink already in the list is ignored, so each sink gets a frame once.
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void removeSink(VideoSink videoSink) {
        sinks.remove(videoSink);
    }

    @CalledByNative
    @Override
    public boolean isPreview() {
        return this.preview;
    }

    @CalledByNative
    @Override
    public void onFrame(VideoFrame videoFrame) {
        synchronized (sinks) {
            for (VideoSink sink : sinks) {
                try {
                    sink.onFrame(videoFrame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
