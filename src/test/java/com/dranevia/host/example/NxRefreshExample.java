/*
 * Exercises NxRefreshView outside any screen. The view is set as the activity's content at 480 by
 * 1000, given a listener that prints each callback and given a Rows adapter. Its inner
 * SmartRefreshLayout is then made to refresh and to load more. Each step is followed by
 * NxRefreshViewTest.animate() so pending animations on the main looper finish before the next
 * state change. The run ends by showing the no-more view and printing its position against the
 * list height.
 */
package com.dranevia.host.example;

import android.view.View;
import android.widget.FrameLayout;

import com.dranevia.MainActivity;
import com.dranevia.host.StartRun;
import com.nj.baijiayun.refresh.smartrv.NxRefreshView;
import com.nj.baijiayun.refresh.smartrv.NxRefreshViewTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.robolectric.Robolectric;

import java.util.List;

import lm.OnRefreshListener;

/**
 * {@code example nxRefresh [rows]}: a list of rows pulled down to refresh, up to load more, then
 * ended with the "no more" view under its last row.
 */
public class NxRefreshExample implements StartRun.Example {

    @Override
    public void run(List<String> args) throws Exception {
        // The optional first argument is the row count, 3 by default; an argument that is not a
        // number throws NumberFormatException.
        int rows = args.isEmpty() ? 3 : Integer.parseInt(args.get(0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.hideSplashDialog();
        NxRefreshView view = new NxRefreshView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(480, 1000));
        view.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                System.out.println("onRefresh");
            }

            @Override
            public void onLoadMore() {
                System.out.println("onLoadMore");
            }
        });
        view.setAdapter(new NxRefreshViewTest.Rows(rows));
        // The view's first child is cast to SmartRefreshLayout; autoRefresh and autoLoadMore are
        // called on it directly to stand for the user's pulls.
        SmartRefreshLayout pulled = (SmartRefreshLayout) view.getChildAt(0);
        NxRefreshViewTest.animate();
        pulled.autoRefresh();
        NxRefreshViewTest.animate();
        // The finish calls go through NxRefreshView, not the inner layout, so its own handling of
        // the end of each pull is what gets exercised.
        view.finishRefresh();
        NxRefreshViewTest.animate();
        pulled.autoLoadMore();
        NxRefreshViewTest.animate();
        view.finishLoadMore();
        view.showNoMoreView();
        NxRefreshViewTest.animate();
        View noMore = view.getNoMoreView();
        System.out.println("no more view: top " + noMore.getTop() + ", height " + noMore.getHeight()
                + " of a list " + view.getRecyclerView().getHeight() + " high");
    }
}
