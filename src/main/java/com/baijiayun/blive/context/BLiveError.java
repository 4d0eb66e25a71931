/*
 * Pairs an integer error code with a readable message. getNewError maps the codes from the room
 * server login and the RTC join to messages, and toString prints both for the log.
 */
package com.baijiayun.blive.context;

/**
 * An error of the live SDK: its code and what it means.
 */
public class BLiveError {
    private final int code;
    private final String message;

    public BLiveError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error of that code, with its message (an unknown code says so). */
    public static BLiveError getNewError(int code) {
        // Known codes get a fixed message, and the default keeps any other code readable. For
        // example, getNewError(-5) gives the message "error -5", never null.
        String message;
        switch (code) {
            case -1:
                message = "room server unavailable";
                break;
            case -12:
                message = "logged in elsewhere";
                break;
            case -23:
                message = "invalid signature";
                break;
            case -24:
                message = "room closed";
                break;
            case -41:
                message = "evicted from the room";
                break;
            case -65:
                message = "role not allowed";
                break;
            case -72:
                message = "only an anchor may do this";
                break;
            default:
                message = "error " + code;
        }
        return new BLiveError(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BLiveError(" + code + ", " + message + ")";
    }
}
