// Stand-in for the playback SDK's MessageListUtils (com.baijiayun.videoplayer), which no registry
// serves: searches in a list of events kept in stream order.
package com.baijiayun.videoplayer;

import java.util.ArrayList;
import java.util.List;

public class MessageListUtils {

    /**
     * The position of the first item at or past the stream index (past it when after is true);
     * the list's size when there is none.
     */
    public static int findIndex(List<? extends MessageItem> items, int index, boolean after) {
        return findIndexFrom(items, 0, index, after);
    }

    /** As findIndex, searching forward from position from (where a forward search last ended). */
    public static int findIndexFrom(List<? extends MessageItem> items, int from, int index, boolean after) {
        int i = Math.max(0, Math.min(from, items.size()));
        while (i < items.size() && (after ? items.get(i).index <= index : items.get(i).index < index)) {
            i++;
        }
        return i;
    }

    /** A copy of the items from position start up to end, both kept within the list. */
    public static <T extends MessageItem> List<T> subList(List<T> items, int start, int end) {
        int to = Math.max(0, Math.min(end, items.size()));
        return new ArrayList<>(items.subList(Math.max(0, Math.min(start, to)), to));
    }
}
