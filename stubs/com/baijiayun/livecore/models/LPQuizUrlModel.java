// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// where a quiz's paper is downloaded.
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPQuizUrlModel {
    @SerializedName("download_url")
    public String downloadUrl;
}
