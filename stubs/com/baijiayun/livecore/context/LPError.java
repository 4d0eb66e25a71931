// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// an error of the room (a launch that failed), with its code and message.
package com.baijiayun.livecore.context;

public class LPError {

    /** The connection to the room was lost. */
    public static final long CODE_ERROR_NETWORK_FAILURE = -1;
    /** The same user entered the room elsewhere. */
    public static final long CODE_ERROR_LOGIN_CONFLICT = -2;
    /** The teacher removed the user from the room. */
    public static final long CODE_ERROR_LOGIN_KICK_OUT = -3;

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
