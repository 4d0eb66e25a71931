package com.baijiayun.bjyrtcsdk.Util;

import org.json.JSONObject;

/**
 * Reads JSON-RPC 2.0 messages: a response's result, a notification's params.
 */
public class JRPCUtil {

    /** The "result" object of a response, or null. */
    public static JSONObject getParamsInResponse(JSONObject response) {
        return response == null ? null : response.optJSONObject("result");
    }

    /** The "params" object of a notification, or null. */
    public static JSONObject getArgsInNotify(JSONObject notify) {
        return notify == null ? null : notify.optJSONObject("params");
    }
}
