// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the end of a responder round: who answered first.
package com.baijiayun.livecore.models;

public class LPAnswerRacerEndModel {
    public String id;
    public LPUserModel winner;
}
