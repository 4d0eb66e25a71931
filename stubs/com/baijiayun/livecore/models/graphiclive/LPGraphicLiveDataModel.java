// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// one page of a room's graphic live posts.
package com.baijiayun.livecore.models.graphiclive;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPGraphicLiveDataModel {
    public List<String> list;
    @SerializedName("has_more")
    public boolean hasMore;
}
