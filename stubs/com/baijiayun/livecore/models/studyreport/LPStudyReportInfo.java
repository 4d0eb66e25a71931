// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a study report's blackboard images and whiteboard.
package com.baijiayun.livecore.models.studyreport;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPStudyReportInfo {
    @SerializedName("blackboard")
    public List<String> blackboardImgList;
    public String whiteboardUrl;
}
