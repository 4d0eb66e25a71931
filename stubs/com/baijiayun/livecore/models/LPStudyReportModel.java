// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// one study report in a room's list.
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPStudyReportModel {
    @SerializedName("report_no")
    public String reportNo;
    public String title;
}
