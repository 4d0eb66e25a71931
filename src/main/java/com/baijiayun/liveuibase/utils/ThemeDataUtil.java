package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Values that the room's theme defines as attributes.
 */
public class ThemeDataUtil {

    /**
     * The colour the context's theme gives the attribute.
     */
    public static int getColorFromThemeConfigByAttrId(Context context, int attrId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrId, value, true);
        return value.data;
    }
}
