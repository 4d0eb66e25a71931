// Stand-in for the playback SDK's EventSelector (com.baijiayun.videoplayer), which no registry
// serves: picks the events of one kind out of a recorded class's event stream, and hands out
// slices of them. lastIndex is where the last forward search ended.
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.List;

public abstract class EventSelector {

    public int lastIndex;

    public abstract List<? extends MessageItem> slice(int startIndex, int desiredCount, boolean direction);

    public abstract void clear();

    /** Keeps the event if it is of this selector's kind; true when it was this selector's. */
    public abstract boolean doSelector(String butlerType, int index, JsonObject body);
}
