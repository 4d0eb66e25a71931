package json;

import com.google.gson.Gson;

/**
 * Writes report objects as JSON text.
 */
public class GsonHelper {
    private final Gson gson = new Gson();

    public String toJson(JsonObject object) {
        return gson.toJson(object.json);
    }
}
