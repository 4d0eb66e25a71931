// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// one graphic live post: its text (HTML), pictures and time.
package com.baijiayun.livecore.models.graphiclive;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LPGraphicLiveContentModel {
    @SerializedName("graphic_id")
    public String graphicId;
    public String content;
    /** "yyyy-MM-dd HH:mm:ss" */
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("image_urls")
    public List<String> imageUrls = new ArrayList<>();
}
