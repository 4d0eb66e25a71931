// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the tasks of a trial class's report and how many are done.
package com.baijiayun.livecore.models.roomresponse;

import java.util.List;

public class LPExpReportTaskModel {
    public List<String> tasks;
    public int finished;
}
