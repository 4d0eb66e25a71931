// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the awards a user got, counted by award type.
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LPAwardUserInfo {
    @SerializedName("type_count")
    public Map<String, Integer> typeCount;
}
