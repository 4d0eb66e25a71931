// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a self-study room's tip.
package com.baijiayun.livecore.models;

public class LPStudyRoomNote {
    public String title;
    public String content;
}
