package common;

import com.dranevia.MainApplication;
import com.facebook.react.bridge.WritableMap;

import bridge.EventEmitter;

/**
 * Sends an event to JavaScript through the app's running React context, for callers that hold no
 * context.
 */
public class EventBridge {

    public static void sendEvent(String eventName, WritableMap params) {
        EventEmitter.emit(MainApplication.getApplication().getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext(), eventName, params);
    }
}
