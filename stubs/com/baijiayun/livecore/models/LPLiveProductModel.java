// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// one goods item on sale in a room.
package com.baijiayun.livecore.models;

public class LPLiveProductModel {
    public String id;
    public String name;
    public String price;
    public String url;
}
