package com.baijiayun.liveuibase.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads values out of a room message's JSON.
 */
public class JsonObjectUtil {

    /**
     * The value under this key as a string, or null when the object lacks it or holds JSON null.
     */
    public static String getAsString(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
