package lm;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A view that holds a RecyclerView and hands its settings on to it.
 */
public interface RecyclerHost {
    void notifyDataChanged();

    void addItemDecoration(RecyclerView.ItemDecoration decoration);

    void setAdapter(RecyclerView.Adapter adapter);

    void setItemAnimator(RecyclerView.ItemAnimator animator);

    void setLayoutManager(RecyclerView.LayoutManager manager);

    void setNoNeedHeadFootAdapter(RecyclerView.Adapter adapter);

    void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup lookup);
}
