/*
 * Keeps one engine per process and a map from stream id to the view playing it, so stopping needs
 * only the id. Playing writes the stream's id and URL into the view and tells the observer.
 * Stopping clears the view and tells the observer too.
 */
package com.baijiayun.blive.player;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays mix streams by URL into views (no media: the view holds what it plays), and tells its
 * observer.
 */
public class BLiveRtmpEngine {
    private static BLiveRtmpEngine instance;
    private final Map<String, BLiveView> playing = new HashMap<>();
    private BLiveRtmpEventObserver observer;

    private BLiveRtmpEngine() {
    }

    public static synchronized BLiveRtmpEngine getInstance(Context context) {
        if (instance == null) {
            instance = new BLiveRtmpEngine();
        }
        return instance;
    }

    public void setRtmpEngineObserver(BLiveRtmpEventObserver observer) {
        this.observer = observer;
    }

    public void play(BLiveView view, String streamId, String url, boolean videoOn, boolean audioOn) {
        view.play(streamId, url);
        playing.put(streamId, view);
        if (observer != null) {
            observer.onPlayStart(streamId, url, videoOn, audioOn);
        }
    }

    public void stop(String streamId) {
        // An id that is not playing does nothing, and the observer hears nothing.
        BLiveView view = playing.remove(streamId);
        if (view != null) {
            view.play(null, null);
            if (observer != null) {
                observer.onPlayStop(streamId);
            }
        }
    }
}
