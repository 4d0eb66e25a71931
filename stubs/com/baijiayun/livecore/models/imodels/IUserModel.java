// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a user of a room.
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

public interface IUserModel {
    String getUserId();

    LPConstants.LPUserType getType();

    String getNumber();

    String getName();

    String getAvatar();
}
