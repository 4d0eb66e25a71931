// Stand-in for BannerViewPager (com.github.zhpanvip, not on Maven Central): a banner of pages that
// turns by itself. The app sets no adapter, so this stand-in draws each item itself, as a page that
// shows the item's text; the page in front sits between the revealed edges of its neighbours, which
// the page transformer shapes, and the indicator view sits at the bottom. Only the members the app
// calls are here.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.bannerview.constants.IndicatorGravity;
import com.zhpan.bannerview.constants.PageStyle;

import com.zhpan.bannerview.indicator.IIndicator;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private static final int[] PAGE_COLORS = {0xFF3F51B5, 0xFF009688, 0xFF795548, 0xFF607D8B};

    private final List<View> pages = new ArrayList<>();
    private final Runnable turn = this::turnPage;
    private ViewPager2.PageTransformer pageTransformer;
    private OnPageClickListener onPageClickListener;
    private View indicatorView;
    private int indicatorGravity = Gravity.CENTER_HORIZONTAL;
    private boolean autoPlay;
    private boolean canLoop;
    private int interval = 3000;
    private int pageMargin;
    private int revealWidth;
    private int pageStyle;
    private int current;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager<T> setPageTransformer(ViewPager2.PageTransformer transformer) {
        pageTransformer = transformer;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T> setIndicatorView(IIndicator indicator) {
        if (indicatorView != null) {
            removeView(indicatorView);
        }
        indicatorView = (View) indicator;
        addView(indicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | indicatorGravity));
        return this;
    }

    /** IndicatorGravity.CENTER, else an android.view.Gravity of the horizontal axis. */
    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        indicatorGravity = gravity == IndicatorGravity.CENTER ? Gravity.CENTER_HORIZONTAL : gravity;
        return this;
    }

    /**
     * The style argument is ignored in this stub, so the indicator looks the same whatever is
     * passed, unlike the library, which draws the chosen indicator style.
     */
    public BannerViewPager<T> setIndicatorStyle(int style) {
        return this;
    }

    /**
     * The slide mode is ignored in this stub, whereas the library changes how the indicator moves
     * from one page to the next.
     */
    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int revealWidth) {
        this.revealWidth = revealWidth;
        return this;
    }

    public BannerViewPager<T> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        onPageClickListener = listener;
        return this;
    }

    /** One page an item, the first in front. */
    public void setData(List<T> data) {
        for (View page : pages) {
            removeView(page);
        }
        pages.clear();
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            // Each item becomes a plain text page with a rotating background colour, where the
            // library builds its pages through an adapter that the app supplies.
            TextView page = new TextView(getContext());
            page.setText(String.valueOf(data.get(i)));
            page.setTextColor(Color.WHITE);
            page.setGravity(Gravity.CENTER);
            page.setBackgroundColor(PAGE_COLORS[i % PAGE_COLORS.length]);
            page.setOnClickListener(v -> {
                if (onPageClickListener != null) {
                    onPageClickListener.onPageClick(position);
                }
            });
            pages.add(page);
            addView(page, i);
        }
        current = 0;
        if (indicatorView != null) {
            ((IIndicator) indicatorView).setPageSize(pages.size());
            ((IIndicator) indicatorView).onPageSelected(0);
        }
        requestLayout();
    }

    public void startLoop() {
        stopLoop();
        if (autoPlay && pages.size() > 1) {
            postDelayed(turn, interval);
        }
    }

    public void stopLoop() {
        removeCallbacks(turn);
    }

    private void turnPage() {
        if (current + 1 < pages.size() || canLoop) {
            current = (current + 1) % pages.size();
            if (indicatorView != null) {
                ((IIndicator) indicatorView).onPageSelected(current);
            }
            requestLayout();
        }
        startLoop();
    }

    private int pageWidth(int width) {
        int side = pageStyle == PageStyle.MULTI_PAGE_SCALE ? revealWidth + pageMargin : 0;
        return Math.max(width - 2 * side, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (View page : pages) {
            page.measure(MeasureSpec.makeMeasureSpec(pageWidth(getMeasuredWidth()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = pageWidth(right - left);
        int start = (right - left - width) / 2;
        for (int i = 0; i < pages.size(); i++) {
            int x = start + (i - current) * (width + pageMargin);
            pages.get(i).layout(x, 0, x + width, bottom - top);
            if (pageTransformer != null) {
                // Pages get whole-number offsets from the page in front, such as -1, 0 or 1, and
                // only on layout, whereas the library's ViewPager2 passes fractional positions
                // while a swipe moves; pages in this stub cannot be swiped at all.
                pageTransformer.transformPage(pages.get(i), i - current);
            }
        }
    }
}
