// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a user's media (camera, microphone) in the speak queue.
package com.baijiayun.livecore.models.imodels;

public interface IMediaModel {
    IUserModel getUser();

    boolean isVideoOn();
}
