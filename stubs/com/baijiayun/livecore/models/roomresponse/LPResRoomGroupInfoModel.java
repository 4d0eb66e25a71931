// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the room's groups as the room announces them.
package com.baijiayun.livecore.models.roomresponse;

public class LPResRoomGroupInfoModel {

    /** One group: its id and name. */
    public static class GroupItem {
        public int id;
        public String name;

        public GroupItem(int id) {
            this.id = id;
        }
    }
}
