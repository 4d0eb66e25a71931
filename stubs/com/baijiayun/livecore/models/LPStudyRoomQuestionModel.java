// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a self-study question and its answer.
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPStudyRoomQuestionModel {
    private String id;
    @SerializedName("question_content")
    public String content;
    public String answer;
    @SerializedName("pic")
    public List<String> pictures;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
