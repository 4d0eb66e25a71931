// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the SDK's Gson and its JSON helpers; LPShortResultTypeAdapter reads the live API's envelope {"code", "msg", "data"} into an LPShortResult.
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.models.LPShortResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class LPJsonUtils {

    public static final Gson gson = new Gson();

    public static <T> T parseJsonObject(JsonObject json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T parseString(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** A JsonObject as it is, JSON text parsed, any other object as Gson writes it. */
    public static JsonObject toJsonObject(Object value) {
        if (value instanceof JsonObject) {
            return (JsonObject) value;
        }
        if (value instanceof String) {
            return JsonParser.parseString((String) value).getAsJsonObject();
        }
        return gson.toJsonTree(value).getAsJsonObject();
    }

    public static String toString(Object value) {
        return gson.toJson(value);
    }

    public static class LPShortResultTypeAdapter implements JsonDeserializer<LPShortResult> {

        private final Gson resultGson = new GsonBuilder().registerTypeAdapter(LPShortResult.class, this).create();

        @Override
        public LPShortResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject envelope = json.getAsJsonObject();
            LPShortResult result = new LPShortResult();
            result.errNo = envelope.get("code").getAsInt();
            result.message = envelope.has("msg") && !envelope.get("msg").isJsonNull()
                    ? envelope.get("msg").getAsString() : "";
            result.data = envelope.get("data");
            return result;
        }

        /** An answer's JSON text as the given model; an LPShortResult through this adapter. */
        public <T> T jsonStringToModel(Class<T> type, String json) {
            return resultGson.fromJson(json, type);
        }
    }
}
