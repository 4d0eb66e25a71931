// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// an uploaded document.
package com.baijiayun.livecore.models;

public class LPUploadDocModel {
    public String fid;
    public String name;
    public long size;
}
