// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a room's quizzes.
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuizListModel {
    @SerializedName("quiz_list")
    public List<LPQuizModel> quizModelList;
}
