// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a command lottery: users who send the command in chat take part in the draw of the prize.
package com.baijiayun.livecore.models;

public class LPCommandLotteryModel {
    public String command;
    public String prize;
    public int count;
}
