// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the awards given in the room.
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class LPInteractionAwardModel {

    /** The award type in play, and each user's awards by user number. */
    public static class AwardValue {
        @SerializedName("award_type")
        public String awardType;
        @SerializedName("record_award")
        public Map<String, LPAwardUserInfo> recordAward = new HashMap<>();

        public Map<String, LPAwardUserInfo> getRecordAward() {
            return recordAward;
        }
    }
}
