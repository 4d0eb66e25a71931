/*
 * Checks SDK parameter objects, names and contexts, returning 0 when valid or a specific negative
 * code for the first failure found.
 */
package app.util;

import android.content.Context;

import brtc.BRTCDefine;

public class ParamValidator {

    /**
     * One to 64 ASCII letters, digits, '-' or '_'; e.g. "user_01" passes, while "a.b" and "" fail.
     */
    private static final String NAME_PATTERN = "^[a-z0-9A-Z-_]{1,64}$";
    private static final String INTEGER_PATTERN = "^-?\\d+$";

    public static int validateRequest(BRTCDefine.BRTCParams params) {
        if (params == null) {
            return -3316;
        }
        // checkParams runs before the field checks and again at the end, and any nonzero result is
        // returned as is.
        int ret = params.checkParams();
        if (ret != 0) {
            return ret;
        }
        if (!params.userId.matches(NAME_PATTERN)) {
            return -3319;
        }
        // A userSign made only of digits with an optional leading minus, such as "12345" or "-7",
        // is rejected.
        if (params.userSign.matches(INTEGER_PATTERN)) {
            return -3320;
        }

        return params.checkParams();
    }

    public static int validateAuth(BRTCDefine.BRTCControlParams controlParams) {
        if (controlParams == null) {
            return -4001;
        }
        if (controlParams.qosPreference == null) {
            return -4002;
        }
        return 0;
    }

    public static int validateInfo(BRTCDefine.BRTCRenderParams renderParams) {

        if (renderParams == null) {
            return -5001;
        }
        if (renderParams.rotation == null || renderParams.mirrorType == null
                || renderParams.fillMode == null) {
            return -5002;
        }

        return 0;
    }

    public static int validateName(String name) {
        // Null and a pattern mismatch both give -3319, the same code validateRequest returns for a
        // bad userId.
        if (name == null) {
            return -3319;
        }
        if (!name.matches(NAME_PATTERN)){
            return -3319;
        }

        return 0;
    }

    public static int validateContext(Context context) {
        if (context == null) {
            return -1;
        }
        return 0;
    }
}
