/*
 * Pager indicator title that keeps the parent's color transition and also switches its typeface to
 * bold each time its page is entered and back to normal each time it is left.
 */
package com.dranevia.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class BoldTransitionPagerTitleView extends ColorTransitionPagerTitleView {


    public BoldTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onLeave(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onLeave(index, totalCount, enterPercent, leftToRight);
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }
}
