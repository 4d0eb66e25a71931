// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the screenshot server's answer (errNo 201 is success).
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPUploadScreenshotResult {
    @SerializedName("code")
    public int errNo;
    @SerializedName("msg")
    public String message;
}
