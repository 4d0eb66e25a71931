package com.baijiayun.blive.player;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Where a mix stream plays. With no media, it holds what it plays.
 */
public class BLiveView extends FrameLayout {
    private String streamId;
    private String url;

    public BLiveView(Context context) {
        super(context);
    }

    void play(String streamId, String url) {
        this.streamId = streamId;
        this.url = url;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUrl() {
        return url;
    }
}
