// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a responder (first to answer) round that the teacher starts.
package com.baijiayun.livecore.models;

public class LPAnswerRacerStartModel {
    public String id;
    public int duration;
}
