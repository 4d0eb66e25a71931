package com.baijiayun.liveuibase.base;

import androidx.lifecycle.MutableLiveData;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * What the room screen offers the windows it opens.
 */
public interface LiveRoomRouterListener {
    LiveRoom getLiveRoom();

    /** Whether the room is the large-class layout; others are not. */
    default boolean isLiveEE() {
        return false;
    }

    /** The settings window asks to be closed; a room screen without one has nothing to close. */
    default void onDismissSetting() {
    }

    /** The user picked to address in the chat; a room screen without a chat input holds none. */
    default MutableLiveData<IUserModel> getChooseAtUser() {
        return null;
    }
}
