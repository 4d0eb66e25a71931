// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a chat message: who sent what, when, as text or an image.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.Date;

public class LPMessageModel implements IMessageModel {
    private final String content;
    private final IUserModel from;
    private final Date time;
    private final LPConstants.MessageType messageType;
    private String url;
    private LPMessageDataModel data;

    public LPMessageModel(String content, IUserModel from, Date time, LPConstants.MessageType messageType) {
        this.content = content;
        this.from = from;
        this.time = time;
        this.messageType = messageType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public IUserModel getFrom() {
        return from;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        return messageType;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public LPMessageDataModel getData() {
        return data;
    }
}
