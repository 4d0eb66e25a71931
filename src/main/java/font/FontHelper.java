package font;

import android.content.Context;

import java.io.File;

/**
 * Finds the font that text logos use when none is given.
 */
public final class FontHelper {
    private static final String[] SYSTEM_FONTS = {
            "/system/fonts/Roboto-Regular.ttf", "/system/fonts/DroidSans.ttf", "/system/fonts/NotoSansCJK-Regular.ttc"};

    private FontHelper() {
    }

    /** The path of the first system font present, or null when there is none. */
    public static String getDefaultFontPath(Context context) {
        for (String path : SYSTEM_FONTS) {
            if (new File(path).isFile()) {
                return path;
            }
        }
        return null;
    }
}
