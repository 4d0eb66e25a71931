package util;

import android.content.Context;
import android.view.WindowManager;

/**
 * Display helpers.
 */
public class DisplayUtil {

    /**
     * The default display's rotation, one of Surface.ROTATION_0..ROTATION_270 (0..3).
     */
    public static int getRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }
}
