// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the live API's answer envelope: errNo (0 is success), message and data, read by LPJsonUtils.LPShortResultTypeAdapter.
package com.baijiayun.livecore.models;

import com.google.gson.JsonElement;

public class LPShortResult {
    public int errNo;
    public String message;
    public JsonElement data;
}
