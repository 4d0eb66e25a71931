// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the result of a lottery: the prize and who won it.
package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.List;

public class LPLotteryResultModel {
    public String prize;
    public final List<LPUserModel> winners = new ArrayList<>();
}
