// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// one page of a room's goods.
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPLiveProductModel;

import java.util.List;

public class LPResSellProductModel {
    public int total;
    public List<LPLiveProductModel> list;
}
