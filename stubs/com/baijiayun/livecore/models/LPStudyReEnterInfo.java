// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// how an admin or a teacher enters a self-study room again.
package com.baijiayun.livecore.models;

public class LPStudyReEnterInfo {
    public String code;
    public String url;
}
