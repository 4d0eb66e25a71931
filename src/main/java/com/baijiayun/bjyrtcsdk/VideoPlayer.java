package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

/**
 * Where a remote stream's video is shown. With no media, it holds the stream it shows.
 */
public class VideoPlayer {
    private RemoteStream stream;

    public void render(RemoteStream stream, boolean mirror) {
        this.stream = stream;
    }

    public RemoteStream getStream() {
        return stream;
    }
}
