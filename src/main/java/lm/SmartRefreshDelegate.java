/*
 * Wraps a SmartRefreshLayout that it creates itself, which callers place on screen via
 * getContentView, and forwards the enable, finish and listener calls to it. Each method returns
 * the host given to the constructor, so that calls on the host can be chained.
 */
package lm;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Does a refreshable view's pulling with a SmartRefreshLayout, its content view; each call answers
 * the view it works for.
 */
public class SmartRefreshDelegate {

    private final SmartRefreshLayout refreshLayout;
    private final RefreshLayout host;

    public SmartRefreshDelegate(Context context, RefreshLayout host) {
        this.refreshLayout = new SmartRefreshLayout(context);
        this.host = host;
    }

    public View getContentView() {
        return refreshLayout;
    }

    public RefreshLayout finishRefresh() {
        refreshLayout.finishRefresh();
        return host;
    }

    public RefreshLayout finishLoadMore() {
        refreshLayout.finishLoadMore();
        return host;
    }

    public RefreshLayout setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
        return host;
    }

    public RefreshLayout setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
        return host;
    }

    public RefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        // Sets one combined listener, replacing any set before, and sends both pull directions to
        // the given listener. The listener is called without a null check.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                listener.onLoadMore();
            }
        });
        return host;
    }
}
