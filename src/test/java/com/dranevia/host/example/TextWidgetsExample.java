/*
 * Shows two custom text views in the main activity. The first is an ExpandLongTextView built by
 * TextWidgetsTest.showCutText, with a separate TextView serving as its "more" control. The long
 * text is printed cut, together with whether the more view is shown, and then expanded by clicking
 * that view. The second is a BoldTransitionPagerTitleView, which is entered and then left,
 * printing its bold state after each.
 */
package com.dranevia.host.example;

import android.widget.TextView;

import com.dranevia.MainActivity;
import com.dranevia.host.JsBridge;
import com.dranevia.host.StartRun;
import com.dranevia.view.BoldTransitionPagerTitleView;
import com.dranevia.view.ExpandLongTextView;
import com.dranevia.view.TextWidgetsTest;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * {@code example textWidgets [text]}: the text cut to two lines with its "more" view, then expanded;
 * a tab title as its page comes in and leaves.
 */
public class TextWidgetsExample implements StartRun.Example {

    @Override
    public void run(List<String> args) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.hideSplashDialog();
        JsBridge js = new JsBridge(true);
        // Any arguments are joined with spaces into the text; otherwise a default long enough to
        // need cutting is used.
        String text = args.isEmpty() ? "A long text that takes more than two lines of a narrow view, so it is cut"
                + " until its more view is clicked." : String.join(" ", args);
        TextView more = new TextView(activity);
        ExpandLongTextView textView = TextWidgetsTest.showCutText(activity, more);
        // settle(0) runs pending main-thread work, once after the view is shown and again after
        // the text is set, so the cut is done before getText is read.
        js.settle(0);
        textView.setExpandText(text);
        js.settle(0);
        System.out.println("cut: " + textView.getText() + " | more shown: " + more.isShown());
        more.performClick();
        System.out.println("expanded: " + textView.getText());

        BoldTransitionPagerTitleView title = new BoldTransitionPagerTitleView(activity);
        // onEnter and onLeave get the same arguments, so only the direction differs between the
        // two bold readings.
        title.onEnter(0, 2, 1f, true);
        System.out.println("title entered, bold: " + title.getTypeface().isBold());
        title.onLeave(0, 2, 1f, true);
        System.out.println("title left, bold: " + title.getTypeface().isBold());
    }
}
