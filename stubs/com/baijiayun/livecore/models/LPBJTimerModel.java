// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the class timer a teacher starts: its length and whether it counts down, in seconds.
package com.baijiayun.livecore.models;

public class LPBJTimerModel {
    public long total;
    public long current;
    public boolean isCountDown;
}
