// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// how far a trial class's report is.
package com.baijiayun.livecore.models.roomresponse;

public class LPExpReportProgressModel {
    public int progress;
}
