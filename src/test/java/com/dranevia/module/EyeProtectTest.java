/*
 * Checks that the eye-protection switch set from JavaScript is stored, can be read back, and is
 * shown as a tagged overlay view in an activity's decor view. The overlay appears both on the
 * current activity and on activities created after initProtectEye.
 */
package com.dranevia.module;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.dranevia.MainActivity;
import com.dranevia.host.ModuleHarness;

import org.junit.Test;
import org.robolectric.Robolectric;

import cd.EyeProtectUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EyeProtectTest extends ModuleHarness {

    /**
     * Finds the overlay by its tag in the activity's decor view; null means no overlay is shown.
     */
    private static View overlay(android.app.Activity activity) {
        return activity.getWindow().getDecorView().findViewWithTag("eye_protect_overlay");
    }

    @Test
    public void switchEyeProtectCoversTheCurrentActivityAndIsRemembered() throws Exception {
        js.call("AppActionModule", "switchEyeProtect", "[true]");
        // settle(0) runs the main-thread work that was posted, so the overlay is already added or
        // removed when it is checked.
        js.settle(0);
        assertTrue(EyeProtectUtils.isEyeProtectEnabled());
        assertEquals("true", js.call("AppActionModule", "getEyeProtect", "[]"));
        js.settle(0);
        assertTrue(overlay(activity) != null);

        js.call("AppActionModule", "switchEyeProtect", "[false]");
        js.settle(0);
        assertFalse(EyeProtectUtils.isEyeProtectEnabled());
        assertNull(overlay(activity));
    }

    @Test
    public void initProtectEyeColoursActivitiesAndFallsBackOnABadColour() throws Exception {
        js.call("AppActionModule", "initProtectEye", "['#33112233', true]");
        // The overlay is applied when a new activity is created, so a freshly built MainActivity
        // shows the configured colour: 0x33112233, parsed from the #AARRGGBB string.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0x33112233, ((ColorDrawable) overlay(next).getBackground()).getColor());

        // A colour string that cannot be parsed is not rejected; new activities instead get the
        // fixed fallback colour asserted below.
        js.call("AppActionModule", "initProtectEye", "['green-ish', true]");
        next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0x26C9AC54, ((ColorDrawable) overlay(next).getBackground()).getColor());
    }
}
