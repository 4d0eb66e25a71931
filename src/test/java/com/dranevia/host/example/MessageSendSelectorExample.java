package com.dranevia.host.example;

import com.baijiayun.videoplayer.MessageItem;
import com.baijiayun.videoplayer.MessageSendSelector;
import com.dranevia.host.StartRun;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * {@code example messageSendSelector '<json array of events>' [types|group=<n>] [slice=<index>,<count>]}:
 * feeds a recorded class's events ({"type": "message_send", "from": {"type": .., "group": ..}, ...})
 * to the playback chat filter in stream order, as the playback does, and prints the messages it
 * keeps and the slice asked for.
 */
public class MessageSendSelectorExample implements StartRun.Example {

    @Override
    public void run(List<String> args) {
        MessageSendSelector selector = new MessageSendSelector();
        String slice = null;
        for (String arg : args.subList(1, args.size())) {
            if (arg.equals("types")) {
                selector.setTypeFilterEnabled(true);
            } else if (arg.startsWith("group=")) {
                selector.setGroupFilter(Integer.parseInt(arg.substring(6)));
            } else if (arg.startsWith("slice=")) {
                slice = arg.substring(6);
            }
        }
        int index = 0;
        for (JsonElement event : JsonParser.parseString(args.get(0)).getAsJsonArray()) {
            selector.doSelector(event.getAsJsonObject().get("type").getAsString(), index++, event.getAsJsonObject());
        }
        print("kept", selector.items);
        if (slice != null) {
            String[] at = slice.split(",");
            print("slice", selector.slice(Integer.parseInt(at[0]), Integer.parseInt(at[1]), true));
        }
    }

    private static void print(String what, List<? extends MessageItem> items) {
        System.out.println(what + ":");
        for (MessageItem item : items) {
            System.out.println("  #" + item.index + " " + item.body);
        }
    }
}
