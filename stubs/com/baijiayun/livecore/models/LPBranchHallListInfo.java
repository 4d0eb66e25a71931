// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// one branch hall of a room.
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPBranchHallListInfo {
    @SerializedName("room_id")
    public String roomId;
    public String title;
    @SerializedName("online_count")
    public int onlineCount;
}
