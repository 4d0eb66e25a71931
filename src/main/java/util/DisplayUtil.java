package util;

import android.content.Context;

/**
 * Density-independent pixels to pixels, rounded.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        return Math.round(dipValue * context.getResources().getDisplayMetrics().density);
    }
}
