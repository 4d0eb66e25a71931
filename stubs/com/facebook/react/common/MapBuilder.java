// Stand-in for React Native's MapBuilder: builds the constant maps view managers export.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds HashMaps; unlike React Native, putting or building after build() does not throw.
 */
public class MapBuilder {
    public static <K, V> Map<K, V> of(K key, V value) {
        Map<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    public static final class Builder<K, V> {
        private final Map<K, V> map = new HashMap<>();

        public Builder<K, V> put(K key, V value) {
            map.put(key, value);
            return this;
        }

        public Map<K, V> build() {
            return map;
        }
    }
}
