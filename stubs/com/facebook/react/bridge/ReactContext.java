// Stand-in for React Native's ReactContext: holds the current activity, and hands out JavaScript
// modules whose calls go to the listeners added here (no JavaScript engine runs).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** Receives every call that native code makes on a JavaScript module. */
    public interface JSCallListener {
        void onJSCall(Class<? extends JavaScriptModule> module, String method, Object[] args);
    }

    private final List<JSCallListener> jsCallListeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * Only stores the activity; React Native's context also calls each added
     * LifecycleEventListener, which this stub has no list of.
     */
    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (getCurrentActivity() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    public void addJSCallListener(JSCallListener listener) {
        jsCallListeners.add(listener);
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object proxy = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (self, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    for (JSCallListener listener : jsCallListeners) {
                        listener.onJSCall(jsInterface, method.getName(), args == null ? new Object[0] : args);
                    }
                    return null;
                });
        return jsInterface.cast(proxy);
    }
}
