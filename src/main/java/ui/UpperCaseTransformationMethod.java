/*
 * Shows a view's text in upper case, using the locale captured when the object is created. The
 * underlying text is not changed, and focus changes are ignored.
 */
package ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.annotation.RestrictTo;

import java.util.Locale;

/**
 * 将所有输入转换为大写的 Transformation 方法。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class UpperCaseTransformationMethod implements TransformationMethod {

    /**
     * Read once in the constructor, so a later locale change is not reflected.
     */
    private Locale locale;

    /**
     * UpperCaseTransformationMethod构造方法
     *
     * @param context context
     */
    public UpperCaseTransformationMethod(Context context) {
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // A null source stays null. Otherwise the case mapping follows the captured locale; for
        // example, under Turkish, i becomes a dotted capital İ.
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence source, boolean focused, int direction, Rect previouslyFocusedRect) {
        // no action
    }

}
