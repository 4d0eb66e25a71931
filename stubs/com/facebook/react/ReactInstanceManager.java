// Stand-in for React Native's ReactInstanceManager: creates the application context and the native
// modules of every package, by name, the view managers (by name, when first asked for), and tells
// the context which activity is in front. No JavaScript bundle is loaded.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final List<ReactPackage> packages;
    private Map<String, ViewManager> viewManagers;

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        reactContext = new ReactApplicationContext(context);
        this.packages = packages;
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                if (nativeModules.containsKey(module.getName()) && !module.canOverrideExistingModule()) {
                    throw new IllegalStateException("Native module " + module.getName() + " tried to override "
                            + nativeModules.get(module.getName()).getClass().getName());
                }
                nativeModules.put(module.getName(), module);
            }
        }
        for (NativeModule module : nativeModules.values()) {
            module.initialize();
        }
    }

    /**
     * Returns the context made in the constructor right away; React Native's manager gives null
     * here until it has created its context in the background.
     */
    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    public NativeModule getNativeModule(String name) {
        return nativeModules.get(name);
    }

    public synchronized ViewManager getViewManager(String name) {
        if (viewManagers == null) {
            viewManagers = new LinkedHashMap<>();
            for (ReactPackage reactPackage : packages) {
                for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                    viewManagers.put(manager.getName(), manager);
                }
            }
        }
        return viewManagers.get(name);
    }

    public void onHostResume(Activity activity) {
        reactContext.onHostResume(activity);
    }

    public void onHostDestroy(Activity activity) {
        reactContext.onHostDestroy(activity);
    }

    public void destroy() {
        for (NativeModule module : nativeModules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }
}
