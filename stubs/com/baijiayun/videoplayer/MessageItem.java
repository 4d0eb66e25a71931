// Stand-in for the playback SDK's MessageItem (com.baijiayun.videoplayer), which no registry
// serves: one event of a recorded class, at its index in the event stream.
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

public class MessageItem {

    public final JsonObject body;
    public final int index;
    public final String butlerType;

    public MessageItem(JsonObject body, int index, String butlerType) {
        this.body = body;
        this.index = index;
        this.butlerType = butlerType;
    }
}
