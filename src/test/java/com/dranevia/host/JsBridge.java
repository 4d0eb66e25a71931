/*
 * Attaches to the application's current React context as its JS call listener, so every event
 * native code emits to JavaScript arrives in onJSCall. Every answer (method returns, callback and
 * promise results, events) goes through add into the shared answers list, which await scans and
 * print echoes. createView hands out tags and remembers each tag's manager, and addChild and
 * command later find that manager by the view's id. settle and await pump Robolectric's main
 * looper so work posted back from other threads runs on the test thread. The React context must
 * already exist when the bridge is built.
 */
package com.dranevia.host;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dranevia.MainApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The JavaScript side of the host: calls a registered module's @ReactMethod by name with JSON
 * arguments, as JavaScript would, and keeps (and prints, when asked) what it returns, what its
 * callbacks and promise answer, and every event native code emits. Places a registered view
 * manager's view in the root view with JSON props, and passes it commands, as JavaScript's
 * components do.
 */
public class JsBridge implements ReactContext.JSCallListener {

    /** One thing that came back to JavaScript: kind is return, callback, resolve, reject or event. */
    public static class Answer {
        public final String kind;
        /**
         * "#" plus the parameter position for a callback, the event's name for an event, and null
         * for a return, resolve or reject.
         */
        public final String name;
        /**
         * One value for a return or resolve, code and message for a reject, the callback's own
         * arguments, or an event's data.
         */
        public final Object[] values;

        Answer(String kind, String name, Object... values) {
            this.kind = kind;
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return kind + (name == null ? "" : " " + name) + ": " + Arrays.deepToString(values);
        }
    }

    public final List<Answer> answers = new ArrayList<>();
    private final ReactInstanceManager instanceManager;
    private final boolean print;
    /**
     * React Native's ViewManager.createView sets the view's id to the tag it is given, so this map
     * can be looked up by View.getId.
     */
    private final Map<Integer, ViewManager> managerOfTag = new HashMap<>();
    /**
     * Tags are handed out from 2 upward, one per createView.
     */
    private int nextTag = 2;

    public JsBridge(boolean print) {
        this.print = print;
        instanceManager = MainApplication.getApplication().getReactNativeHost().getReactInstanceManager();
        instanceManager.getCurrentReactContext().addJSCallListener(this);
    }

    public NativeModule module(String name) {
        return instanceManager.getNativeModule(name);
    }

    /** Calls module.method with the JSON array args; callbacks and a promise are added where the method takes them. */
    public Object call(String module, String method, String jsonArgs) throws Exception {
        NativeModule target = instanceManager.getNativeModule(module);
        if (target == null) {
            throw new IllegalArgumentException("no module registered as " + module);
        }
        Method found = null;
        // Only public methods, inherited ones included, are searched. If several overloads carry
        // @ReactMethod, the last one getMethods returns is used.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                found = m;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException(module + " has no @ReactMethod " + method);
        }
        JSONArray json = new JSONArray(jsonArgs == null || jsonArgs.isEmpty() ? "[]" : jsonArgs);
        Class<?>[] types = found.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 0;
        // Callback and Promise parameters take no JSON element; every other parameter takes the
        // next one in order. Example: for (String, Callback, Promise) with ["x"], the call gets
        // "x", callback "#1" and a promise.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Callback.class) {
                final int index = i;
                args[i] = (Callback) values -> add(new Answer("callback", "#" + index, values));
            } else if (types[i] == Promise.class) {
                args[i] = new Promise() {
                    @Override
                    public void resolve(Object value) {
                        add(new Answer("resolve", null, value));
                    }

                    @Override
                    public void reject(String code, String message) {
                        add(new Answer("reject", null, code, message));
                    }
                };
            } else {
                // JSON null becomes null. isNull is also true past the end of the array, so
                // missing trailing arguments read as null.
                args[i] = convert(json.isNull(next) ? null : json.get(next), types[i]);
                next++;
            }
        }
        try {
            Object result = found.invoke(target, args);
            // A void method records nothing, while a method that returns null records a return
            // answer holding null.
            if (found.getReturnType() != void.class) {
                add(new Answer("return", null, result));
            }
            return result;
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the test sees the method's own exception; a
            // non-Exception cause stays wrapped.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** Makes the manager's view in the activity's React Native root view and sets the JSON object's props on it. */
    @SuppressWarnings("unchecked")
    public View createView(Activity activity, String managerName, String jsonProps) throws Exception {
        ViewManager manager = instanceManager.getViewManager(managerName);
        if (manager == null) {
            throw new IllegalArgumentException("no view manager registered as " + managerName);
        }
        View view = manager.createView(nextTag, new ThemedReactContext(instanceManager.getCurrentReactContext(), activity));
        managerOfTag.put(nextTag++, manager);
        // Takes the first child of the activity's content frame as the root to add to.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Props go through toMap, so numbers arrive as doubles, as they would from JavaScript.
        manager.updateProperties(view, toMap(new JSONObject(jsonProps == null || jsonProps.isEmpty() ? "{}" : jsonProps)));
        settle(0);
        return view;
    }

    /** Places child inside parent at index through the parent's manager, as React Native's manageChildren does. */
    @SuppressWarnings("unchecked")
    public void addChild(View parent, View child, int index) throws Exception {
        ((ViewGroupManager) managerOfTag.get(parent.getId())).addView((ViewGroup) parent, child, index);
        settle(0);
    }

    /** Passes a command with the JSON array's arguments to the view's manager, as JavaScript's dispatchCommand does. */
    @SuppressWarnings("unchecked")
    public void command(View view, String command, String jsonArgs) throws Exception {
        // The command is passed by name, and its arguments as a JavaScript-style array.
        managerOfTag.get(view.getId()).receiveCommand(view, command,
                toArray(new JSONArray(jsonArgs == null || jsonArgs.isEmpty() ? "[]" : jsonArgs)));
        settle(0);
    }

    /** Runs the main looper for a while, so work that other threads post back gets done. */
    public void settle(long millis) throws InterruptedException {
        // Even for 0 there is one idle, one 10 ms sleep and a final idle. For 20 the loop usually
        // runs two or three times before the final idle.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until an answer of that kind and name comes, or the time is up. */
    public Answer await(String kind, String name, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Answer answer : answers) {
                // A null name matches any name. The earliest matching answer in the list is
                // returned, including one recorded before this await began.
                if (answer.kind.equals(kind) && (name == null || name.equals(answer.name))) {
                    return answer;
                }
            }
            // Checked after the scan, so an answer that arrives during the last idle still counts.
            // On timeout it returns null rather than throwing.
            if (System.currentTimeMillis() > end) {
                return null;
            }
            Thread.sleep(10);
        }
    }

    @Override
    public void onJSCall(Class<? extends JavaScriptModule> module, String method, Object[] args) {
        // RCTDeviceEventEmitter.emit(name, data) and RCTEventEmitter.receiveEvent(tag, name, data)
        String name = String.valueOf(args.length == 3 ? args[1] : args[0]);
        // For receiveEvent the first argument is the view's tag. Views not made by createView keep
        // the raw event name.
        if (args.length == 3 && managerOfTag.containsKey(args[0])) {
            name = registrationName(managerOfTag.get(args[0]), name);
        }
        // The last argument, the event data, is what gets recorded.
        add(new Answer("event", name, args[args.length - 1]));
    }

    /** The prop name that JavaScript's component gets a view event under, as the manager exports it. */
    private static String registrationName(ViewManager manager, String eventName) {
        // Direct event types are checked before bubbling ones, and the first map that lists the
        // event decides the name.
        for (Map constants : new Map[]{manager.getExportedCustomDirectEventTypeConstants(),
                manager.getExportedCustomBubblingEventTypeConstants()}) {
            Map type = constants == null ? null : (Map) constants.get(eventName);
            if (type != null && type.containsKey("registrationName")) {
                return (String) type.get("registrationName");
            } else if (type != null) {
                // A bubbling entry without registrationName is named by its bubbled phase name.
                return (String) ((Map) type.get("phasedRegistrationNames")).get("bubbled");
            }
        }
        return eventName;
    }

    /**
     * Synchronized so answers added from several threads are recorded one at a time.
     */
    private synchronized void add(Answer answer) {
        answers.add(answer);
        if (print) {
            System.out.println(answer);
        }
    }

    /**
     * Only these parameter types are supported; any other throws. intValue truncates, so 2.9
     * becomes 2. Booleans pass through as parsed.
     */
    private static Object convert(Object value, Class<?> type) throws Exception {
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return value;
        } else if (type == String.class) {
            return value == null ? null : value.toString();
        } else if (type == ReadableMap.class) {
            return value == null ? null : toMap((JSONObject) value);
        }
        throw new IllegalArgumentException("no JavaScript value for " + type);
    }

    private static Object toJs(Object value) throws Exception {
        // org.json's null marker becomes a real null, as JavaScript's null would arrive.
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return toArray((JSONArray) value);
        } else if (value instanceof Number) {
            // Every number becomes a double, so 3 arrives as 3.0, as JavaScript numbers do.
            return ((Number) value).doubleValue();
        }
        return value;
    }

    private static JavaOnlyMap toMap(JSONObject json) throws Exception {
        JavaOnlyMap map = new JavaOnlyMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toJs(json.get(key)));
        }
        return map;
    }

    private static JavaOnlyArray toArray(JSONArray json) throws Exception {
        JavaOnlyArray array = new JavaOnlyArray();
        for (int i = 0; i < json.length(); i++) {
            array.add(toJs(json.get(i)));
        }
        return array;
    }
}
