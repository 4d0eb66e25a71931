// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// an API answer whose errNo is not 0, with that errNo and its message.
package com.baijiayun.livecore.context;

public class LPException extends RuntimeException {

    private final int code;

    public LPException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
