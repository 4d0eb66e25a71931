/*
 * Checks MessageSendSelector against a fixed feed of five chat messages that differ in the
 * sender's type and group. Three selectors, one unfiltered, one with the type filter on and one
 * filtering by group, receive the same feed, and the test compares the message indexes each one
 * keeps. The unfiltered selector is then used to check slicing and repeated queries over what it
 * holds.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessageSendSelectorTest {

    /** Messages 0-4: type/group 0/0, 1/2, 2/3, 0/2 and one with no sender. */
    private static List<Integer> feed(MessageSendSelector selector) {
        String[] from = {"{\"type\":0,\"group\":0}", "{\"type\":1,\"group\":2}", "{\"type\":2,\"group\":3}",
                "{\"type\":0,\"group\":2}", null};
        for (int i = 0; i < from.length; i++) {
            // A null sender becomes a body with no "from" key at all. Every other sender object is
            // wrapped under "from".
            JsonObject body = JsonParser.parseString(from[i] == null ? "{}" : "{\"from\":" + from[i] + "}").getAsJsonObject();
            // The call returns true for every message_send, including messages a filter then
            // drops, so true here means the event kind was handled, not that the message was kept.
            assertTrue(selector.doSelector("message_send", i, body));
        }
        // Any other event kind returns false, so index 5 never appears in the items.
        assertFalse(selector.doSelector("page_change", 5, new JsonObject()));
        return indexes(selector.items);
    }

    private static List<Integer> indexes(List<? extends MessageItem> items) {
        List<Integer> indexes = new ArrayList<>();
        for (MessageItem item : items) {
            indexes.add(item.index);
        }
        return indexes;
    }

    @Test
    public void filtersChatByTypeOrGroupAndSlicesIt() {
        MessageSendSelector all = new MessageSendSelector();
        assertEquals("[0, 1, 2, 3, 4]", feed(all).toString());

        MessageSendSelector types = new MessageSendSelector();
        types.setTypeFilterEnabled(true);
        // With the type filter on, only messages 1 (type 1) and 2 (type 2) stay. Messages 0 and 3
        // (type 0) and 4 (no sender) are dropped.
        types.setGroupFilter(3);
        assertEquals("[1, 2]", feed(types).toString());

        MessageSendSelector group = new MessageSendSelector();
        // Group 2 alone drops only message 2, which is in group 3. Message 4, which has no sender,
        // stays.
        group.setGroupFilter(2);
        assertEquals("[0, 1, 3, 4]", feed(group).toString());

        // the latest two before event 4; then forward from where the last query ended
        assertEquals("[2, 3]", indexes(all.slice(4, 2, true)).toString());
        assertEquals("[0, 1, 2, 3, 4]", indexes(all.querySlice(0, 5, 10, false)).toString());
        // Repeating the same forward query returns nothing, because it carries on from where the
        // previous one ended, at index 5.
        assertEquals("[]", indexes(all.querySlice(0, 5, 10, false)).toString());
        // Unlike the repeat just above, this call has true as its last argument and still returns
        // items: [1, 2] for bounds 1 and 3.
        assertEquals("[1, 2]", indexes(all.querySlice(1, 3, 10, true)).toString());
    }
}
