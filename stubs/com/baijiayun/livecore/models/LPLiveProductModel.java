// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// one goods item on sale in a room.
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPLiveProductModel {
    public String id;
    public String name;
    public float price;
    @SerializedName("discount_price")
    public float discountPrice;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("buy_url")
    public String buyUrl;
    @SerializedName("on_shelf")
    public boolean isOnShelf;
    public String url;
}
