/*
 * Drives NxRefreshView, whose first child is a SmartRefreshLayout, through a refresh, a load-more
 * and the no-more footer. Rows supplies fixed 100 px rows so heights can be predicted. animate
 * advances the main looper so pull animations and their callbacks finish between steps. Each
 * autoRefresh or autoLoadMore is followed by animate before the matching finish call.
 */
package com.nj.baijiayun.refresh.smartrv;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.host.ModuleHarness;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lm.OnRefreshListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NxRefreshViewTest extends ModuleHarness {

    /** Rows 100 px high (the example shares them). */
    public static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        public Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // The fixed 100 px height is what makes two rows fill 200 px of the 1000 px container.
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
            return count;
        }
    }

    public static void animate() {
        // Runs every main-looper task due within two seconds, so pending animations complete
        // before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void listRefreshesLoadsMoreAndFillsTheRestWithTheNoMoreView() throws Exception {
        NxRefreshView view = new NxRefreshView(activity);
        // The 1000 px height feeds the no-more footer height check below.
        activity.setContentView(view, new FrameLayout.LayoutParams(480, 1000));
        final List<String> pulls = new ArrayList<>();
        view.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pulls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                pulls.add("load more");
            }
        });
        view.setAdapter(new Rows(2));
        animate();
        // The cast relies on the refresh layout being child 0 of the view.
        SmartRefreshLayout pulled = (SmartRefreshLayout) view.getChildAt(0);
        // autoRefresh returns whether it started a refresh, so a silent no-op fails here rather
        // than at the listener check.
        assertTrue(pulled.autoRefresh());
        animate();
        view.finishRefresh();
        animate();
        assertTrue(pulled.autoLoadMore());
        animate();
        view.finishLoadMore();
        // Each trigger must reach the listener exactly once, in the order it was fired.
        assertEquals("[refresh, load more]", pulls.toString());

        view.showNoMoreView();
        animate();
        View noMore = view.getNoMoreView();
        View lastRow = view.getRecyclerView().getLayoutManager().findViewByPosition(1);
        assertEquals(View.VISIBLE, noMore.getVisibility());
        // The footer must start at the bottom of row 1 and fill the rest of the height: 1000 - 2 ×
        // 100 = 800 px.
        assertEquals(lastRow.getBottom(), noMore.getTop());
        assertEquals(1000 - 200, noMore.getHeight());

        view.removeNoMoreView();
        animate();
        // After removal the adapter reports only the two rows.
        assertEquals(2, view.getRecyclerView().getAdapter().getItemCount());
    }
}
