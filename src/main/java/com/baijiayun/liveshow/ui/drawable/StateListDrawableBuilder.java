/*
 * Collects up to two drawables through chained setters, then builds a StateListDrawable, skipping
 * any that was not set.
 */
package com.baijiayun.liveshow.ui.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a drawable that shows one drawable while its view is disabled and another otherwise.
 */
public class StateListDrawableBuilder {

    /**
     * Either may be null; a null one is not added.
     */
    private Drawable disabled;
    private Drawable normal;

    public StateListDrawableBuilder disabled(Drawable disabled) {
        this.disabled = disabled;
        return this;
    }

    public StateListDrawableBuilder normal(Drawable normal) {
        this.normal = normal;
        return this;
    }

    public StateListDrawable build() {
        StateListDrawable drawable = new StateListDrawable();
        if (disabled != null) {
            // A negative attribute matches when the view is not enabled.
            drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        if (normal != null) {
            // The empty state set matches any state and is added last, because StateListDrawable
            // uses the first match and would otherwise never show the disabled drawable.
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }
}
