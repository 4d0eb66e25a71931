// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a video document of a room.
package com.baijiayun.livecore.models.courseware;

public class LPMediaCoursewareModel {
    public String fid;
    public String name;
    public String url;
}
