// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a user who has come into the room.
package com.baijiayun.livecore.models.imodels;

public interface IUserInModel {
    IUserModel getUser();
}
