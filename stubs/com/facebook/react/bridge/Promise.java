// Stand-in for React Native's Promise: what a @ReactMethod answers JavaScript's promise with.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
