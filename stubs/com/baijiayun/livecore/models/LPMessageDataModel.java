// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// what a reward message carries: a gift with its image, or a cash price.
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPMessageDataModel {
    @SerializedName("gift_name")
    public String giftName;
    public String price;
    @SerializedName("gift_img")
    public String giftImg;
}
