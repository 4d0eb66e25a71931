/*
 * Presents the wrapped adapter's items followed by footer views in a single list. Positions below
 * the inner item count go to the inner adapter, and later positions map to footers. Each footer
 * gets its own view type, counting up from Integer.MIN_VALUE. Of the inner adapter's
 * notifications, only onChanged is overridden, and it refreshes the whole wrapper.
 */
package jm;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list's adapter with fixed views after its items (footers).
 */
public class HeaderFootAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Footer i has view type FOOTER_TYPES + i. */
    private static final int FOOTER_TYPES = Integer.MIN_VALUE;

    private final RecyclerView.Adapter adapter;
    private final List<View> footerViews = new ArrayList<>();

    public HeaderFootAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public List<View> getFooterViews() {
        return footerViews;
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        footerViews.remove(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 inner items, position 6 is footer 1, with view type MIN_VALUE + 1.
        int footer = position - adapter.getItemCount();
        return footer >= 0 ? FOOTER_TYPES + footer : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Widened to long so that the subtraction cannot overflow. An inner type such as 3 gives 3
        // + 2^31, which is not below the footer count, so it goes to the inner adapter.
        long footer = (long) viewType - FOOTER_TYPES;
        if (footer < footerViews.size()) {
            View view = footerViews.get((int) footer);
            // A view can have only one parent, so it is detached from an earlier holder before it
            // is wrapped again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footers are not bound; their views are shown as they were added.
        if (position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
        }
    }
}
