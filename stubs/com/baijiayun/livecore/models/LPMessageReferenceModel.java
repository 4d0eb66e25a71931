// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the message a chat message quotes.
package com.baijiayun.livecore.models;

public class LPMessageReferenceModel {
    public String content;
    public LPUserModel from;
}
