// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a quiz: its questions and, once answered, the answers.
package com.baijiayun.livecore.models;

import java.util.List;

public class LPQuizModel {
    public long id;
    public String title;
    public List<String> questions;
    public List<String> answers;
}
