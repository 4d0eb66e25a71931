// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// what one user answered, and whether it was right.
package com.baijiayun.livecore.models;

public class LPUserAnswerDetail {
    public boolean isCorrect;
}
