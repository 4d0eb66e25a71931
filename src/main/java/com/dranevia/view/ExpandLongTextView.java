/*
 * Text view that trims long text to its max lines and shows a separate, caller-supplied "more"
 * view when trimming happens. Tapping that view removes the line limit and shows the full text.
 * Trimming measures text with StaticLayout at the view's current width, so setExpandText waits for
 * the first pre-draw pass if the view has no width yet. To leave room on the last line, a run of
 * copies of one CJK character sized from expandWidth is appended while measuring and then dropped
 * from the shown text. setMoreView must be called before overflowing text is set, because
 * setOriginText shows that view.
 */
package com.dranevia.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.RequiresApi;

public class ExpandLongTextView extends AppCompatTextView {

    private String fullText;
    private int expandLines = 0;
    /**
     * Mirrors the last setMaxLines value, while the trimming itself reads getMaxLines.
     */
    private int maxLinesLimit = 2;
    private String expandSuffix = "";
    /**
     * Reserves trailing space on the last line during measurement; init builds it, and
     * setOriginText rebuilds it if it is still null.
     */
    private SpannableString ellipsis = null;
    /**
     * Width in dp of the space to reserve; init converts it to pixels.
     */
    private int expandWidth;
    private View moreView;

    public ExpandLongTextView(Context context) {
        super(context);
    }

    public ExpandLongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor builds the placeholder right away; instances made by the other two get
     * it on their first setOriginText.
     */
    public ExpandLongTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setExpandWidth(int width) {
        this.expandWidth = width;
    }

    @Override
    public void setMaxLines(int maxlines) {
        this.maxLinesLimit = maxlines;
        super.setMaxLines(maxlines);
    }

    public void setMoreView(View view) {
        this.moreView = view;
        moreView.setVisibility(View.GONE);
        // Clicking hides the more view and lifts the line limit, so the stored full text shows on
        // as many lines as it needs.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(GONE);
                setMaxLines(Integer.MAX_VALUE);
                setText(fullText);
            }
        });
    }

    public ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    /**
     * When the view is not yet laid out, trimming waits for the first pre-draw. The listener
     * removes itself and returns false to cancel that frame, so the trimmed text rather than the
     * untrimmed text is drawn in the next pass.
     */
    @RequiresApi(api = 23)
    public void setExpandText(final String text) {
        if (getWidth() == 0) {
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    Log.d("onPreDraw", "onPreDraw");
                    setOriginText(text);
                    return false;
                }
            };
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        } else {
            setOriginText(text);
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void init() {
        // Fits as many copies of the character as cover expandWidth: 40dp at density 2 is 80px,
        // and with a 14px glyph that gives 5 copies (80/14 truncated).
        float width = getPaint().measureText("\u4e00");
        int widthInt = dpToPx(getContext(), expandWidth);
        int number = (int) (widthInt / width);
        StringBuilder placeholder = new StringBuilder();
        for (int i = 0; i < number; i++) {
            placeholder.append("一");
        }
        this.ellipsis = new SpannableString(placeholder.toString());
    }

    @RequiresApi(api = 23)
    private Layout buildLayout(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Lays the text out at the content width, which is the view width minus horizontal
            // padding, using the view's paint and spacing so line breaks match the real view.
            return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), getWidth() - getPaddingLeft() - getPaddingRight())
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL)
                    .build();
        } else {
            return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), getWidth() - getPaddingLeft() - getPaddingRight())
                    .setLineSpacing(getLineSpacingExtra(), 1.0f)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL)
                    .build();
        }
    }

    @RequiresApi(api = 23)
    private void setOriginText(final String text) {
        Log.d("setOriginText", "setOriginText"+getWidth()+"--"+ellipsis);
        if (ellipsis == null) {
            init();
        }
        fullText = text;
        String workingText = fullText;
        boolean ellipsized = false;
        // getMaxLines returns -1 when no line limit is active, and the text is then set unchanged.
        if (getMaxLines() != -1) {
            //获取当前字符串行数
            Layout layout = buildLayout(workingText);
            int lineCount = layout.getLineCount();
            if (lineCount > getMaxLines()) { //使用getMaxLines 不写死
                moreView.setVisibility(VISIBLE);

                // Cuts at the end offset of the last allowed line, e.g. with max 2 lines and the
                // second line ending at offset 58 it keeps characters 0 to 57, then trims spaces.
                String truncatedText = fullText.substring(0, layout.getLineEnd(getMaxLines() - 1)).trim();

                // Re-measures with the suffix and placeholder added and drops one character at a
                // time until the text fits; an emptied string ends the loop even if it still
                // overflows.
                layout = buildLayout(truncatedText + expandSuffix + ellipsis);
                //如果此时不处于指定的行数
                while (layout.getLineCount() > getMaxLines()) {
                    //我们回到上一个状态
                    int shorterLength = truncatedText.length() - 1;
                    if (shorterLength == -1) {
                        break;
                    }
                    truncatedText = truncatedText.substring(0, shorterLength);
                    layout = buildLayout(truncatedText + expandSuffix + ellipsis);
                }
                // The placeholder only reserved space while measuring, so it is left out of the
                // shown text.
                workingText = truncatedText + expandSuffix;
                ellipsized = true;
            }
        }
        Log.d("workingText", workingText);
        setText(workingText);
        if (ellipsized) {
            append(expandSuffix);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
