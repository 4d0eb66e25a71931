// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// an error of the room (a launch that failed), with its code and message.
package com.baijiayun.livecore.context;

public class LPError {

    private final long code;
    private final String message;

    public LPError(long code, String message) {
        this.code = code;
        this.message = message;
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
