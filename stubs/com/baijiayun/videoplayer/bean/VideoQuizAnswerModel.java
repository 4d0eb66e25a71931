// Stand-in for the player SDK's VideoQuizAnswerModel (com.baijiayun.videoplayer.bean), which no
// registry serves: a viewer's answer to an in-video quiz.
package com.baijiayun.videoplayer.bean;

public class VideoQuizAnswerModel {
    public String userNumber;
    public String userName;
    public String token;
}
