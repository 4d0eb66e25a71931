/*
 * Drives two text widgets under Robolectric. ExpandLongTextView is expected to cut long text to
 * its max lines and show a separate "more" view until that view is clicked.
 * BoldTransitionPagerTitleView's typeface is expected to follow page selection. showCutText builds
 * the layout for the first test. The second test measures and lays the view out by hand and fires
 * pre-draw passes itself, so the cutting can be checked frame by frame without attaching the view
 * to a window.
 */
package com.dranevia.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranevia.host.ModuleHarness;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode measures text with real glyph widths, so the sample sentence really breaks
 * into more than two lines at 300 px.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextWidgetsTest extends ModuleHarness {

    /** Shows a two-line text view 300 px wide with its "more" view under it (the example shares it). */
    public static ExpandLongTextView showCutText(Activity activity, TextView more) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        ExpandLongTextView textView = new ExpandLongTextView(activity, null, 0);
        textView.setMaxLines(2);
        more.setText("more");
        textView.setMoreView(more);
        // The fixed 300 px width, not WRAP_CONTENT, is what pushes the sample sentence past two
        // lines.
        column.addView(textView, new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(more);
        activity.setContentView(column);
        return textView;
    }

    @Test
    public void longTextIsCutToItsMaxLinesUntilMoreExpandsIt() throws Exception {
        String text = "A long course description that goes on and on, far past two lines of a narrow"
                + " text view, so that it has to be cut and shown in full only when asked.";
        TextView more = new TextView(activity);
        ExpandLongTextView textView = showCutText(activity, more);
        js.settle(0);

        textView.setExpandText(text);
        js.settle(0);
        String cut = textView.getText().toString();
        // The cut text must be a strict prefix of the original, and the message argument prints
        // the cut text when this fails.
        assertTrue(cut, text.startsWith(cut) && cut.length() < text.length());
        assertEquals(View.VISIBLE, more.getVisibility());

        // No settle follows the click, so the full text and the hidden "more" view are expected at
        // once.
        more.performClick();
        assertEquals(text, textView.getText().toString());
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void textSetTwiceBeforeLayoutIsCutOnceAndDrawn() {
        String text = "A long course description that goes on and on, far past two lines of a narrow"
                + " text view, so that it has to be cut and shown in full only when asked.";
        TextView more = new TextView(activity);
        ExpandLongTextView textView = new ExpandLongTextView(activity, null, 0);
        textView.setMaxLines(2);
        textView.setMoreView(more);
        textView.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A short text set first and the long one set before any layout checks that only the last
        // text is cut.
        textView.setExpandText("A short title");
        textView.setExpandText(text);
        // An exact 300 px width with an unbounded height gives the view a width to wrap against
        // without a window; the layout then uses the height it measured.
        textView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, 300, textView.getMeasuredHeight());

        ViewTreeObserver frames = textView.getViewTreeObserver();
        // dispatchOnPreDraw returns true when a listener cancels the draw. The first pass is
        // expected to be cancelled while the new text is cut, and the second to go through.
        assertTrue("the first frame is skipped for the new text", frames.dispatchOnPreDraw());
        assertFalse("a later frame is skipped too", frames.dispatchOnPreDraw());
        String cut = textView.getText().toString();
        assertTrue(cut, text.startsWith(cut) && cut.length() < text.length());
        assertEquals(View.VISIBLE, more.getVisibility());
    }

    @Test
    public void tabTitleIsBoldWhileItsPageIsSelected() {
        BoldTransitionPagerTitleView title = new BoldTransitionPagerTitleView(activity);
        // Passing 1f to onEnter and then to onLeave takes the title to each end of the transition.
        // After leaving, the style must be exactly NORMAL, not just non-bold.
        title.onEnter(1, 3, 1f, true);
        assertTrue(title.getTypeface().isBold());
        title.onLeave(1, 3, 1f, true);
        assertEquals(Typeface.NORMAL, title.getTypeface().getStyle());
    }
}
