package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/**
 * A JSON object for reports, built value by value; GsonHelper writes it out.
 */
public class JsonObject {
    final com.google.gson.JsonObject json = new com.google.gson.JsonObject();

    public void putString(String name, String value) {
        json.addProperty(name, value);
    }

    public void putNumber(String name, Number value) {
        json.addProperty(name, value);
    }

    public void putBoolean(String name, boolean value) {
        json.addProperty(name, value);
    }

    /** A JsonObject or JsonArray of this package; anything else is written as its string. */
    public void putObject(String name, Object value) {
        json.add(name, toElement(value));
    }

    static JsonElement toElement(Object value) {
        if (value instanceof JsonObject) {
            return ((JsonObject) value).json;
        }
        if (value instanceof JsonArray) {
            return ((JsonArray) value).json;
        }
        return value == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(value.toString());
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
