/*
 * Forwards every stream event from native code to whichever VloudStreamObserver is set at that
 * moment, so the receiver can be swapped or cleared without registering again with native code.
 * Each callback reads the volatile field once into a local and calls that. A setObserver(null)
 * from another thread between the check and the call therefore cannot cause a
 * NullPointerException. Events that arrive while no observer is set are dropped, not queued, and a
 * newly set observer gets no earlier events.
 */
package helper;

import com.baijiayun.VideoSink;

import model.StreamInfo;

import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudStreamImp.ConnectionState;
import org.jaltavia.webrtc.sdk.VloudStreamImp.StreamState;
import org.jaltavia.webrtc.sdk.VloudStreamObserver;

/**
 * The observer a stream registers with native code once; it passes every event on to the
 * observer set last (none when null).
 */
public class StreamObserverProxy implements VloudStreamObserver {
    /**
     * Volatile so that a value set on one thread is seen by the callback threads without locking;
     * null means events are discarded.
     */
    private volatile VloudStreamObserver observer;

    /**
     * Takes effect at the next callback that reads the field; passing null detaches the current
     * observer.
     */
    public void setObserver(VloudStreamObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onConnectionStateChanged(VloudStream vloudStream, ConnectionState connectionState) {
        // Read once into a local because reading the field again after the null check could see
        // null if another thread cleared it in between; every method below follows the same
        // pattern.
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onConnectionStateChanged(vloudStream, connectionState);
        }
    }

    @Override
    public void onVideoEnabledChanged(VloudStream vloudStream, boolean enable) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onVideoEnabledChanged(vloudStream, enable);
        }
    }

    @Override
    public void onAudioVideoChanged(VloudStream vloudStream, boolean audio, boolean video) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onAudioVideoChanged(vloudStream, audio, video);
        }
    }

    /**
     * The array is handed on as the same reference, not copied, so the observer sees any later
     * change the caller makes to it.
     */
    @Override
    public void onSeiMessage(VloudStream vloudStream, byte[] data) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onSeiMessage(vloudStream, data);
        }
    }

    @Override
    public void onStreamAdded(VloudStream vloudStream, StreamInfo streamInfo) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onStreamAdded(vloudStream, streamInfo);
        }
    }

    @Override
    public void onStreamRemoved(VloudStream vloudStream, StreamInfo streamInfo) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onStreamRemoved(vloudStream, streamInfo);
        }
    }

    @Override
    public void onStreamError(VloudStream vloudStream, String reason) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onStreamError(vloudStream, reason);
        }
    }

    @Override
    public void onStreamWarning(VloudStream vloudStream, int warning, String msg) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onStreamWarning(vloudStream, warning, msg);
        }
    }

    @Override
    public void onStateChanged(VloudStream vloudStream, StreamState state) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onStateChanged(vloudStream, state);
        }
    }

    @Override
    public void onRoomJoined(VloudStream vloudStream, String roomId) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onRoomJoined(vloudStream, roomId);
        }
    }

    @Override
    public void onRoomLeft(VloudStream vloudStream, String roomId) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onRoomLeft(vloudStream, roomId);
        }
    }

    @Override
    public void onStreamMessage(VloudStream vloudStream, String payload) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onStreamMessage(vloudStream, payload);
        }
    }

    /**
     * The sink from native code goes straight to the observer; with no observer set, it is dropped
     * here.
     */
    @Override
    public void onVideoRender(VloudStream vloudStream, VideoSink videoRender) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onVideoRender(vloudStream, videoRender);
        }
    }

    @Override
    public void onAudioTrackAdded(VloudStream vloudStream) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onAudioTrackAdded(vloudStream);
        }
    }

    @Override
    public void onAudioTrackRemoved(VloudStream vloudStream) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onAudioTrackRemoved(vloudStream);
        }
    }

    @Override
    public void onVideoTrackAdded(VloudStream vloudStream) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onVideoTrackAdded(vloudStream);
        }
    }

    @Override
    public void onVideoTrackRemoved(VloudStream vloudStream) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onVideoTrackRemoved(vloudStream);
        }
    }

    /**
     * No stream is passed here, unlike the first video frame callbacks below, so this call alone
     * does not say which stream it concerns.
     */
    @Override
    public void onFirstAudioFrame() {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onFirstAudioFrame();
        }
    }

    /**
     * The elapsed value, and the width and height below, are passed through unchanged; the proxy
     * converts no units.
     */
    @Override
    public void onFirstVideoFrame(VloudStream uid, long elapsed) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onFirstVideoFrame(uid, elapsed);
        }
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onSendFirstLocalAudioFrame();
        }
    }

    @Override
    public void onFirstFrameSize(VloudStream uid, long elapsed, int width, int height) {
        VloudStreamObserver current = observer;
        if (current != null) {
            current.onFirstFrameSize(uid, elapsed, width, height);
        }
    }
}
