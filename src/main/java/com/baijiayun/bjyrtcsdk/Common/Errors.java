package com.baijiayun.bjyrtcsdk.Common;

/**
 * The SDK's errors. Those of 50000 and up are also the codes the signalling server sends.
 */
public enum Errors {
    E401(401, "Subscribe failed"),
    E402(402, "Message without a type"),
    E11001(11001, "Signalling connection failed"),
    E11003(11003, "ICE connection failed"),
    E50001(50001, "Not joined to the room"),
    E50003(50003, "Peer connection failed"),
    E50004(50004, "Remote description could not be set"),
    E50005(50005, "Stream not published"),
    E50006(50006, "The user has not published"),
    E50099(50099, "Unknown signalling server error");

    private final int num;
    public final String message;

    Errors(int num, String message) {
        this.num = num;
        this.message = message;
    }

    public int getNum() {
        return num;
    }

    /** The error of a signalling server code, or null when the code is not one of ours. */
    public static Errors getErrorByRemoteNum(int code) {
        for (Errors error : values()) {
            if (error.num == code && code >= 50000) {
                return error;
            }
        }
        return null;
    }
}
