/*
 * Checks that UpperCaseTransformationMethod upper-cases only what a TextView lays out, leaving the
 * view's own text unchanged, and that it follows the context's locale.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UpperCaseTransformationMethodTest {

    private static CharSequence shown(TextView view) {
        // Measuring and laying out within 1000 px gives the view a Layout, and that Layout's text
        // is the transformed one.
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view.getLayout().getText().toString();
    }

    @Test
    public void textViewShowsItsTextUpperCased() {
        Context context = RuntimeEnvironment.getApplication();
        TextView view = new TextView(context);
        view.setTransformationMethod(new UpperCaseTransformationMethod(context));
        view.setText("Straße 5b");

        // ß upper-cases to SS, so the nine source characters show as ten.
        assertEquals("STRASSE 5B", shown(view));
        assertEquals("Straße 5b", view.getText().toString());
        assertNull(view.getTransformationMethod().getTransformation(null, view));
    }

    @Test
    @Config(qualifiers = "tr")
    public void usesTheContextsLocale() {
        Context context = RuntimeEnvironment.getApplication();
        // The tr qualifier gives a Turkish locale, where i upper-cases to the dotted İ rather than
        // I.
        assertEquals("İSTANBUL", new UpperCaseTransformationMethod(context).getTransformation("istanbul", null));
    }
}
