package common;

import com.facebook.react.bridge.ReadableMap;

/**
 * Reads values JavaScript passed in a map; a missing map, key or null value gives null or 0.
 */
public class ReadableMapUtils {

    public static String getString(ReadableMap map, String key) {
        if (map == null || !map.hasKey(key) || map.isNull(key)) {
            return null;
        }
        return map.getString(key);
    }

    public static int getInt(ReadableMap map, String key) {
        if (map == null || !map.hasKey(key) || map.isNull(key)) {
            return 0;
        }
        return map.getInt(key);
    }
}
