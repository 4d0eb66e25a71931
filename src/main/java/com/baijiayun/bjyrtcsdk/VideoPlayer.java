package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

/**
 * Where a remote stream's video is shown. With no media, it holds the stream it shows and whether
 * it is mirrored.
 */
public class VideoPlayer {
    private RemoteStream stream;
    private boolean mirror;

    public void render(RemoteStream stream, boolean mirror) {
        this.stream = stream;
        this.mirror = mirror;
    }

    public RemoteStream getStream() {
        return stream;
    }

    public boolean isMirror() {
        return mirror;
    }
}
