package com.dranevia.host.example;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.MainActivity;
import com.dranevia.host.StartRun;
import com.nj.baijiayun.refresh.smartrv.NxRefreshView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import lm.OnRefreshListener;

import static org.robolectric.Shadows.shadowOf;

/**
 * {@code example nxRefresh [rows]}: a list of rows pulled down to refresh, up to load more, then
 * ended with the "no more" view under its last row.
 */
public class NxRefreshExample implements StartRun.Example {

    @Override
    public void run(List<String> args) throws Exception {
        final int rows = args.isEmpty() ? 3 : Integer.parseInt(args.get(0));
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
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return rows;
            }
        });
        SmartRefreshLayout pulled = (SmartRefreshLayout) view.getChildAt(0);
        Duration animation = Duration.ofSeconds(2);
        shadowOf(Looper.getMainLooper()).idleFor(animation);
        pulled.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(animation);
        view.finishRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(animation);
        pulled.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(animation);
        view.finishLoadMore();
        view.showNoMoreView();
        shadowOf(Looper.getMainLooper()).idleFor(animation);
        View noMore = view.getNoMoreView();
        System.out.println("no more view: top " + noMore.getTop() + ", height " + noMore.getHeight()
                + " of a list " + view.getRecyclerView().getHeight() + " high");
    }
}
