// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the videos a room plays before class.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;

import java.util.List;

public class LPWarmingUpVideoModel {
    public boolean loop;
    public List<LPMediaCoursewareModel> list;
}
