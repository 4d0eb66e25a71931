// Stand-in for React Native's ViewManager: makes and updates the native views JavaScript places.
// createView and updateProperties do what React Native's UI manager does with a manager: make the
// view with its tag and event emitters, then hand each prop to its @ReactProp setter.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public void onDropViewInstance(T view) {
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    public Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        addEventEmitters(reactContext, view);
        return view;
    }

    /** Sets each prop (values as JavaScript hands them: String, Double, Boolean, map, array or null). */
    @SuppressWarnings("unchecked")
    public void updateProperties(T view, ReadableMap props) {
        for (Map.Entry<String, Object> prop : props.toHashMap().entrySet()) {
            Method setter = null;
            for (Method method : getClass().getMethods()) {
                ReactProp annotation = method.getAnnotation(ReactProp.class);
                if (annotation != null && annotation.name().equals(prop.getKey())) {
                    setter = method;
                }
            }
            if (setter == null) {
                continue;
            }
            ReactProp annotation = setter.getAnnotation(ReactProp.class);
            Class<?> type = setter.getParameterTypes()[1];
            Object value = prop.getValue();
            if (type == int.class) {
                value = value == null ? annotation.defaultInt() : ((Number) value).intValue();
            } else if (type == boolean.class) {
                value = value == null ? annotation.defaultBoolean() : value;
            } else if (type == double.class || type == float.class) {
                // A missing double or float prop becomes 0; React Native would use the
                // annotation's defaultDouble or defaultFloat, which this ReactProp lacks.
                double number = value == null ? 0 : ((Number) value).doubleValue();
                value = type == float.class ? (Object) (float) number : (Object) number;
            }
            try {
                setter.invoke(this, view, value);
            } catch (InvocationTargetException e) {
                // The setter's exception is rethrown as it is; React Native wraps it in
                // JSApplicationIllegalArgumentException naming the prop.
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                        : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        onAfterUpdateTransaction(view);
    }
}
