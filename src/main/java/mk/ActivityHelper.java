package mk;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Sets up the window of a screen that plays video.
 */
public class ActivityHelper {

    /** The screen stays on while this activity is in front. Call before its content is set. */
    public static void setup(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
