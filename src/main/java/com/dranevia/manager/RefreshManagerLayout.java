/*
 * SmartRefreshLayout subclass that keeps the RefreshManager that created it. On every
 * requestLayout it also posts one shared RelayoutRunnable, built around this layout, to its
 * message queue.
 */
package com.dranevia.manager;

import android.content.Context;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RefreshManagerLayout extends SmartRefreshLayout {

    public final RefreshManager refreshManager;

    private final Runnable relayoutTask = new RelayoutRunnable(this);

    public RefreshManagerLayout(RefreshManager refreshManager, Context context) {
        super(context);

        this.refreshManager = refreshManager;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();

        post(this.relayoutTask);
    }
}
