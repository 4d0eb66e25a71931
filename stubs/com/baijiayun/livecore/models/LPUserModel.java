// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a user of a room, as the room's answers give one.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;

public class LPUserModel implements IUserModel {
    @SerializedName("id")
    public String userId;
    public LPConstants.LPUserType type;
    public String number;
    public String name;
    public String avatar;

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public LPConstants.LPUserType getType() {
        return type;
    }
}
