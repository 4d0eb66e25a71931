// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a room message as the room sends it, its JSON body kept whole (quizzes).
package com.baijiayun.livecore.models;

import com.google.gson.JsonObject;

public class LPJsonModel {
    public JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
