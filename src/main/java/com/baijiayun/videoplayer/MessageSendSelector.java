/*
 * Collects "message_send" events as MessageItem entries, optionally filtered by sender type or
 * group, and returns windows of that list by event index. doSelector fills items as events arrive.
 * slice and querySlice read back at most desiredCount items, and direction false continues from
 * lastIndex.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MessageSendSelector extends EventSelector{

    public List<MessageItem> items = new ArrayList<>();
    /**
     * When true, only sender types 1 and 2 are kept and groupFilter is ignored.
     */
    public boolean typeFilterEnabled = false;
    /**
     * A negative value keeps every group; otherwise group 0 and the matching group are kept.
     */
    public int groupFilter = -1;

    /**
     * The latest messages (at most desiredCount) before the event at startIndex; with direction
     * false, only those after where the last slice ended.
     */
    @Override
    public List<? extends MessageItem> slice(int startIndex, int desiredCount, boolean direction) {
        return querySlice(0, startIndex, desiredCount, direction);
    }

    public List<? extends MessageItem> querySlice(int startIndex, int endIndex, int desiredCount, boolean direction) {
        int startI, endI;
        // Direction true searches the whole list and resets lastIndex; false searches from
        // lastIndex and stores endI for the next call.
        if (direction) {
            startI = MessageListUtils.findIndex(items, startIndex, false);
            endI = MessageListUtils.findIndex(items, endIndex, false);
            this.lastIndex = 0;
        } else {
            startI = MessageListUtils.findIndexFrom(items, this.lastIndex, startIndex, false);
            endI = MessageListUtils.findIndexFrom(items, this.lastIndex, endIndex, false);
            this.lastIndex = endI;
        }

        // Keeps only the last desiredCount entries: startI 2, endI 10 and desiredCount 5 give
        // startI = max(2, 5) = 5.
        startI = Math.max(startI, endI - desiredCount);
        return MessageListUtils.subList(items, startI, endI);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean doSelector(String butlerType, int index, JsonObject body) {
        if ("message_send".equals(butlerType)) {
            int type=-1;
            int group=0;
            try {
                JsonObject fromObj = body.getAsJsonObject("from");
                type = fromObj.get("type").getAsInt();
                group = fromObj.get("group").getAsInt();
            }catch (Exception e){
                // A missing or malformed from, type or group sets type to -1 and leaves group at
                // 0, so the type filter drops the message while group filtering keeps it.
                type = -1;
                e.printStackTrace();
            }
            if (typeFilterEnabled) {
                if(type==1 || type==2){
                    MessageItem item = new MessageItem(body, index,butlerType);
                    items.add(item);
                }
            } else{
                if(groupFilter>=0) {
                    if (group == 0 || group == groupFilter){
                        MessageItem item = new MessageItem(body, index,butlerType);
                        items.add(item);
                    }
                }else{
                    MessageItem item = new MessageItem(body, index,butlerType);
                    items.add(item);
                }
            }
            // Returns true for every message_send event, even one dropped by a filter.
            return true;
        }
        return false;
    }

    public void setTypeFilterEnabled(boolean typeFilterEnabled) {
        this.typeFilterEnabled = typeFilterEnabled;
    }

    public void setGroupFilter(int groupFilter) {
        this.groupFilter = groupFilter;
    }
}
