// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a room's graphic live settings: whether it is on (status 1) and who posts.
package com.baijiayun.livecore.models.graphiclive;

import com.google.gson.annotations.SerializedName;

public class LPGraphicLiveConfigModel {
    public int status;
    @SerializedName("host_nickname")
    public String hostNickname;
    @SerializedName("host_avatar_url")
    public String hostAvatarUrl;
}
