/*
 * Wraps a RecyclerView inside the content view from SmartRefreshDelegate and passes refresh and
 * load-more calls to that delegate. An adapter may be wrapped in a HeaderFootAdapter so that a "no
 * more" view, inflated by setExtra from the extra's layout id, can be added as a list footer.
 * setAdapter creates that wrapper only if a no-more view already exists, which the constructor's
 * setDefaultExtra call provides when the layout id is non-zero. While the footer is visible, a
 * layout-change listener stretches it to fill the space below the last real item.
 */
package com.nj.baijiayun.refresh.smartrv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jm.HeaderFootAdapter;

import lm.ExtraConfig;
import lm.LoadMoreLayout;
import lm.NoMoreHost;
import lm.OnRefreshListener;
import lm.RecyclerHost;
import lm.RefreshExtra;
import lm.RefreshLayout;
import lm.SmartRefreshDelegate;

import mm.DefaultExtra;

public class NxRefreshView extends FrameLayout implements RefreshLayout, RecyclerHost, LoadMoreLayout, NoMoreHost {
    private RecyclerView.Adapter adapter;
    private HeaderFootAdapter headFootAdapter;
    private View noMoreView;
    private RecyclerView recyclerView;
    private SmartRefreshDelegate refreshDelegate;
    /**
     * When true, showNoMoreView and the layout-driven resizing do nothing, though removeNoMoreView
     * still works.
     */
    private boolean noNeedMoreView = false;

    public NxRefreshView(Context context) throws Exception {
        super(context);
        initView();
    }

    public NxRefreshView(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);
        initView();
    }

    public NxRefreshView(Context context, AttributeSet attrs, int defStyle) throws Exception {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The delegate is created first because its content view becomes the RecyclerView's parent.
     * setDefaultExtra runs last because setExtra needs both that content view and the RecyclerView
     * as the inflation parent.
     */
    private void initView() throws Exception {
        refreshDelegate = new SmartRefreshDelegate(getContext(), this);
        ViewGroup viewGroup = (ViewGroup) refreshDelegate.getContentView();
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewGroup.setLayoutParams(flp);
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(flp);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        addView(viewGroup);
        viewGroup.addView(recyclerView);
        setDefaultExtra();
    }

    /**
     * Runs on each layout of the RecyclerView, but resizes only when the footer exists, is visible
     * and a HeaderFootAdapter is present.
     */
    private void onChildLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (noNeedMoreView) {
            return;
        }
        if (headFootAdapter == null || noMoreView == null || noMoreView.getVisibility() != View.VISIBLE) return;
        updateNoMoreViewHeight();
    }

    private void updateNoMoreViewHeight() {
        // 最后一个可用 item 的底部到 recyclerView 底部之间的距离
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Any layout manager that is not a LinearLayoutManager (GridLayoutManager is one) leaves
        // this at 0, so the search starts from position 0.
        int lastVisibleItemPos = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        View lastVisibleChild = null;
        // Walks back past the footer itself so the gap is measured from the last real item. If
        // findLastVisibleItemPosition returns -1 the loop never runs and the method returns. A
        // position with no attached view yields null, which also ends the loop and returns.
        while (lastVisibleItemPos >= 0) {
            lastVisibleChild = layoutManager.findViewByPosition(lastVisibleItemPos);
            if (lastVisibleChild != noMoreView) {
                break;
            }
            lastVisibleItemPos--;
        }
        if (lastVisibleChild == null) {
            return;
        }
        // Example: RecyclerView height 1000 and last item bottom 700 give 300. If the items
        // overflow, a bottom of 1100 gives -100, so the minimum height is used.
        int restHeight = recyclerView.getHeight() - lastVisibleChild.getBottom();
        // Only the params object is changed here; the new height takes effect through
        // setLayoutParams below.
        noMoreView.getLayoutParams().height = Math.max(restHeight, noMoreView.getMinimumHeight());
        Log.d("onLayoutChange", noMoreView.getHeight() + "," + noMoreView.getLayoutParams().height);
        Log.d("onLayoutChange", (noMoreView.getHeight() == noMoreView.getLayoutParams().height) + "  ");
        // Skipping setLayoutParams when the height already matches avoids requesting another
        // layout, which would call this listener again.
        if (noMoreView.getHeight() == noMoreView.getLayoutParams().height) {
            return;
        }
        noMoreView.setLayoutParams(noMoreView.getLayoutParams());
    }


    @Override
    public void setDefaultExtra() {
        setLoadMoreEnabled(true);
        ExtraConfig config = ExtraConfig.getInstance();
        if (config ==null || config.getExtra()==null){
            setExtra(new DefaultExtra());
        }else{
            setExtra(config.getExtra());
        }
    }

    /**
     * The contains check keeps the footer from being added twice. Without a HeaderFootAdapter the
     * view is only made visible and never joins the list.
     */
    @Override
    public void showNoMoreView() {
        if (noMoreView == null || noNeedMoreView) {
            return;
        }
        noMoreView.setVisibility(View.VISIBLE);
        updateNoMoreViewHeight();
        if (headFootAdapter == null) return;
        if (headFootAdapter.getFooterViews().contains(noMoreView)) return;
        headFootAdapter.addFooterView(noMoreView);
    }

    @Override
    public RefreshLayout finishRefresh() {
        return refreshDelegate.finishRefresh();
    }

    @Override
    public RefreshLayout setRefreshEnabled(boolean enabled) {
        return refreshDelegate.setRefreshEnabled(enabled);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return refreshDelegate.finishLoadMore();
    }

    @Override
    public RefreshLayout setLoadMoreEnabled(boolean enabled) {

        return refreshDelegate.setLoadMoreEnabled(enabled);
    }

    @Override
    public void notifyDataChanged() {
        // Notifies the inner adapter, not the HeaderFootAdapter wrapper.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public RecyclerView.Adapter getHeadFootAdapter() {
        return headFootAdapter;
    }

    @Override
    public View getNoMoreView() {
        return noMoreView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (recyclerView != null) recyclerView.addItemDecoration(decoration);
    }

    /**
     * Removes the footer and hides it again, but only when the wrapper currently holds it.
     */
    @Override
    public void removeNoMoreView() {
        if (headFootAdapter == null) return;
        if (noMoreView == null) return;
        if (!headFootAdapter.getFooterViews().contains(noMoreView)) return;
        headFootAdapter.removeFooterView(noMoreView);
        noMoreView.setVisibility(View.GONE);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        return refreshDelegate.setOnRefreshListener(listener);
    }

    /**
     * Ends any load-more and refresh through the delegate once the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (refreshDelegate != null) {
            finishLoadMore();
            finishRefresh();
        }
    }

    /**
     * A HeaderFootAdapter argument is used as-is, and its inner adapter is kept for
     * notifyDataChanged. A plain adapter is wrapped only when a no-more view exists.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter instanceof HeaderFootAdapter) {
            headFootAdapter = (HeaderFootAdapter) adapter;
            this.adapter = headFootAdapter.getAdapter();
        } else {
            if (noMoreView != null) headFootAdapter = new HeaderFootAdapter(adapter);
            this.adapter = adapter;
        }
        if (recyclerView != null) recyclerView.setAdapter(headFootAdapter == null ? this.adapter : headFootAdapter);
        // Each call registers another layout-change listener on the RecyclerView.
        if (recyclerView != null)
            recyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                    -> onChildLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    /**
     * The extra is attached to the delegate's content view. A layout id of 0 keeps the current
     * no-more view. The inflated view takes layout params from the RecyclerView but is not
     * attached, and it stays hidden until showNoMoreView.
     */
    public void setExtra(RefreshExtra extra) {
        extra.attach(refreshDelegate.getContentView());
        int id = extra.getLayoutId();
        if (id != 0) {
            noMoreView = LayoutInflater.from(getContext()).inflate(id, recyclerView, false);
            noMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        if (recyclerView != null) recyclerView.setItemAnimator(animator);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        if (recyclerView != null) recyclerView.setLayoutManager(manager);
    }

    /**
     * Swaps the footer reference only; it does not change visibility or what the wrapper already
     * holds.
     */
    @Override
    public void setNoMoreView(View view) {
        this.noMoreView = view;
    }

    /**
     * Sets the adapter directly with no wrapper, so the no-more view cannot appear in this list.
     */
    @Override
    public void setNoNeedHeadFootAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) recyclerView.setAdapter(adapter);
    }

    public void setNoNeedMoreView(boolean noNeedMoreView) {
        this.noNeedMoreView = noNeedMoreView;
    }

    /**
     * Does nothing unless a GridLayoutManager is already set.
     */
    @Override
    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup lookup) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(lookup);
        }
    }
}
