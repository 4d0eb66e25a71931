/*
 * Wraps a Gson array; add converts each value the same way JsonObject.toElement does, nesting this
 * package's objects and arrays.
 */
package json;

/**
 * A JSON array of report objects.
 */
public class JsonArray {
    final com.google.gson.JsonArray json = new com.google.gson.JsonArray();

    public void add(Object value) {
        json.add(JsonObject.toElement(value));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
