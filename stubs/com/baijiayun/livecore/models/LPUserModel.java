// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a user of a room, as the room's answers give one.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPUserModel implements IUserModel {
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
}
