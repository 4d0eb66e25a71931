// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a room's recording status (1 recording, 0 not).
package com.baijiayun.livecore.models;

public class LPCheckRecordStatusModel {
    public int status;
}
