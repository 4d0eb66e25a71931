// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a user of a room.
package com.baijiayun.livecore.models.imodels;

public interface IUserModel {
    String getNumber();

    String getName();

    String getAvatar();
}
