// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves: the view a
// user's video plays in; it holds the stream played into it, and draws no video (no decoder runs
// here), so its aspect ratio changes nothing.
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.widget.FrameLayout;

import com.baijiayun.livecore.context.LPConstants;

public class LPVideoView extends FrameLayout {

    private String streamId;

    public LPVideoView(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
    }

    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
    }

    /** The stream the player plays here, or null when none. */
    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
