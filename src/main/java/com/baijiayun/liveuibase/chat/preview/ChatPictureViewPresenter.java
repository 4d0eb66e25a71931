package com.baijiayun.liveuibase.chat.preview;

import com.baijiayun.liveuibase.base.LiveRoomRouterListener;

/**
 * Joins the big picture view to its room screen.
 */
public class ChatPictureViewPresenter {

    private LiveRoomRouterListener router;

    public void setRouter(LiveRoomRouterListener router) {
        this.router = router;
    }
}
