package com.baijiayun.liveuibase.base;

import com.baijiayun.livecore.context.LiveRoom;

/**
 * What the room screen offers the windows it opens.
 */
public interface LiveRoomRouterListener {
    LiveRoom getLiveRoom();
}
