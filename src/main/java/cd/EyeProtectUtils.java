/*
 * Reads and writes one boolean in a private preferences file; it is off until first saved. apply
 * writes to disk in the background, though the new value reads back at once.
 */
package cd;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContext;

/**
 * Keeps the eye-protection switch across app starts.
 */
public class EyeProtectUtils {

    private static final String PREFS_NAME = "eye_protect";
    private static final String KEY_ENABLED = "eye_protect_enabled";

    public static boolean isEyeProtectEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public static void saveEyeProtectState(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
