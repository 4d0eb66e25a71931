/*
 * Places every adapter item in a fixed cell of a rows-by-columns grid, page after page along the x
 * axis, and scrolls by shifting one offsetX. onLayoutChildren scraps and re-adds every item on
 * each layout, clamping offsetX to the current content first. scrollHorizontallyBy moves the
 * attached children by a clamped distance and records it in offsetX.
 */
package com.baijiayun.liveshow.ui.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages of rows by columns, the pages side by side, scrolling horizontally: item
 * i sits on page i / (rows * columns), filled row by row.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    private final int rows;
    private final int columns;
    /**
     * Pixels scrolled from the left edge of the first page, kept between 0 and totalWidth minus
     * one page width.
     */
    private int offsetX;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Rounds the page count up: 11 items at 2 rows by 4 columns fill 8 and then 3, which makes 2
     * pages.
     */
    private int totalWidth() {
        int perPage = rows * columns;
        int pages = (getItemCount() + perPage - 1) / perPage;
        return pages * pageWidth();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // Pre-layout passes get no views; the children were already scrapped above.
        if (getItemCount() == 0 || state.isPreLayout()) {
            return;
        }
        // Re-clamps after data or size changes, so an offset of 2000 becomes 0 once the items fit
        // on one page.
        offsetX = Math.max(0, Math.min(offsetX, totalWidth() - pageWidth()));
        int itemWidth = pageWidth() / columns;
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        int perPage = rows * columns;
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / perPage;
            // At 2 by 4, item 11 lands on page 1, row (11 % 8) / 4 = 0, column 3.
            int row = (i % perPage) / columns;
            int column = i % columns;
            int left = getPaddingLeft() + page * pageWidth() + column * itemWidth - offsetX;
            int top = getPaddingTop() + row * itemHeight;
            View view = recycler.getViewForPosition(i);
            addView(view);
            // Passing all but one cell's width and height as used space leaves each child roughly
            // one cell of room.
            measureChildWithMargins(view, getWidth() - itemWidth, getHeight() - itemHeight);
            layoutDecorated(view, left, top, left + itemWidth, top + itemHeight);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps dx so offsetX stays in range: with 1000-pixel pages, 2 pages and an offset of
        // 900, a dx of 300 scrolls only 100. The returned value tells RecyclerView how much was
        // consumed.
        int scrolled = Math.max(-offsetX, Math.min(dx, totalWidth() - pageWidth() - offsetX));
        offsetX += scrolled;
        offsetChildrenHorizontal(-scrolled);
        return scrolled;
    }
}
