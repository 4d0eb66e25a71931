// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a user who has come into the room, as the room announces it.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserInModel;

public class LPUserInModel implements IUserInModel {
    public LPUserModel user;

    @Override
    public LPUserModel getUser() {
        return user;
    }
}
