package util;

import android.content.Context;

import com.dranevia.MainApplication;

/**
 * The application context, for code that has no context of its own.
 */
public class AppContext {

    public static Context getContext() {
        return MainApplication.getApplication();
    }
}
