// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// one page of a room's graphic live posts, with its page number (pages count from the oldest).
package com.baijiayun.livecore.models.graphiclive;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPGraphicLiveDataModel {
    public int page;
    public List<LPGraphicLiveContentModel> list;
    @SerializedName("has_more")
    public boolean hasMore;
}
