/*
 * Draws a row of page marks for a banner. setPageSize sets how many marks there are and asks for a
 * new layout, and onPageSelected moves the checked mark and redraws. The chained setters give the
 * drawables, sizes and gap, and they should run before measuring, since the view's size comes only
 * from these stored values. Until setIndicatorDrawable runs, both drawables are null and drawing
 * skips them, though their slots still take space.
 */
package com.dranevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zhpan.bannerview.indicator.IIndicator;

/**
 * A banner indicator drawn with two drawables: one for each page, the other, in its own size, for
 * the page in front, in a row with a gap between them.
 */
public class DrawableIndicator extends View implements IIndicator {

    private Drawable normalDrawable;
    private Drawable checkedDrawable;
    private int normalWidth;
    private int normalHeight;
    private int checkedWidth;
    private int checkedHeight;
    private int indicatorGap;
    private int pageSize;
    private int currentPosition;

    public DrawableIndicator(Context context) {
        super(context);
    }

    public DrawableIndicator setIndicatorGap(int gap) {
        indicatorGap = gap;
        return this;
    }

    public DrawableIndicator setIndicatorDrawable(int normalRes, int checkedRes) {
        normalDrawable = ContextCompat.getDrawable(getContext(), normalRes);
        checkedDrawable = ContextCompat.getDrawable(getContext(), checkedRes);
        return this;
    }

    public DrawableIndicator setIndicatorSize(int normalWidth, int normalHeight, int checkedWidth, int checkedHeight) {
        this.normalWidth = normalWidth;
        this.normalHeight = normalHeight;
        this.checkedWidth = checkedWidth;
        this.checkedHeight = checkedHeight;
        requestLayout();
        return this;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        requestLayout();
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width holds one checked slot plus pageSize-1 normal slots, each normal slot followed
        // by a gap. For example, 5 pages with normal width 8, gap 4 and checked width 16 give
        // 4*12+16 = 64. The incoming measure specs are ignored, so the parent's limits never
        // shrink the view.
        int width = pageSize == 0 ? 0
                : (pageSize - 1) * (normalWidth + indicatorGap) + checkedWidth;
        setMeasuredDimension(width, Math.max(normalHeight, checkedHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        for (int i = 0; i < pageSize; i++) {
            // If currentPosition is outside 0..pageSize-1, every slot is drawn as normal.
            boolean checked = i == currentPosition;
            Drawable drawable = checked ? checkedDrawable : normalDrawable;
            int width = checked ? checkedWidth : normalWidth;
            int height = checked ? checkedHeight : normalHeight;
            // Each mark is centred vertically in the view's height, which is measured as the
            // taller of the two sizes.
            int top = (getHeight() - height) / 2;
            if (drawable != null) {
                drawable.setBounds(left, top, left + width, top + height);
                drawable.draw(canvas);
            }
            left += width + indicatorGap;
        }
    }
}
