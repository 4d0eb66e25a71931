package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.bjyrtcsdk.VideoPlayer;

/**
 * A subscribed stream. Its video goes to the player it is rendered into.
 */
public class RemoteStream {
    private final String streamId;
    private final StreamParams streamParams;

    public RemoteStream(String streamId, StreamParams streamParams) {
        this.streamId = streamId;
        this.streamParams = streamParams;
    }

    public String getStreamId() {
        return streamId;
    }

    public StreamParams getStreamParams() {
        return streamParams;
    }

    /** Shows this stream's video in the player, mirrored or not. */
    public void updateVideoRenderer(VideoPlayer player, boolean mirror) {
        if (player != null) {
            player.render(this, mirror);
        }
    }
}
