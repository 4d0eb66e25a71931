// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a chat message of a room.
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageDataModel;

import java.util.Date;

public interface IMessageModel {
    String getContent();

    IUserModel getFrom();

    Date getTime();

    LPConstants.MessageType getMessageType();

    String getUrl();

    LPMessageDataModel getData();
}
