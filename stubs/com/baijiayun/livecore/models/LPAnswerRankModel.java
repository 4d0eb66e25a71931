// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the ranking of an answerer round: who answered, in order.
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPAnswerRankModel {

    /** One row of the ranking. */
    public static class AnswerRankContent {
        @SerializedName("user_number")
        public String userNumber;
        public int rank;
        @SerializedName("user_name")
        public String userName;
        @SerializedName("group_id")
        public int groupId;
    }
}
