/*
 * Turns DownloadGroups into list rows. setGroups keeps only completed items, giving one row to
 * each folder that has any and one to each completed loose item, and counts every other item in
 * downloading. When that count is above zero, one running-downloads row goes first. Selection is a
 * set of row positions that only folder and item rows can enter, and each change tells
 * SelectionChangedListener whether all such rows are selected. Rows are plain TextViews, and a
 * click goes to the downloading listener or the item listener by the row's type at click time.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import download.DownloadFolder;
import fl.DownloadItem;
import model.DownloadGroups;
import util.DisplayUtil;

/**
 * The rows of "my downloads": one for the downloads still running (if any), one a folder, then one
 * an item on its own. In edit mode rows are selected instead of opened.
 */
public class DownloadedGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnDownloadingClickListener {
        void onDownloadingClick();
    }

    public interface SelectionChangedListener {
        void onSelectionChanged(boolean allSelected);
    }

    public interface OnItemClickListener {
        /** folderId is null for an item on its own; item is the folder's first for a folder. */
        void onItemClick(String folderId, DownloadItem item, int position);
    }

    /** A row: the running downloads (folder and items null), a folder, or an item. */
    private static class Row {
        final DownloadFolder folder;
        /**
         * Null only on the running-downloads row. Every other row holds at least one item, since
         * setGroups adds a row only when completedOf found one, so items.get(0) below always has
         * an element.
         */
        final List<DownloadItem> items;

        Row(DownloadFolder folder, List<DownloadItem> items) {
            this.folder = folder;
            this.items = items;
        }
    }

    private final Context context;
    private final List<Row> rows = new ArrayList<>();
    /**
     * Row positions, kept in the order they were picked, so getSelectedItems lists items in that
     * order. They match only the current rows, which is why setGroups clears them.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    /**
     * Counts the non-completed items of the last setGroups and is filled inside completedOf. The
     * running row shows it, and notifySelection uses it to know whether row 0 can be selected.
     */
    private int downloading;
    private boolean editMode;
    private OnDownloadingClickListener onDownloadingClickListener;
    private SelectionChangedListener selectionChangedListener;
    private OnItemClickListener onItemClickListener;

    public DownloadedGroupAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(DownloadGroups groups) {
        rows.clear();
        selected.clear();
        downloading = 0;
        List<Row> completed = new ArrayList<>();
        for (Map.Entry<DownloadFolder, List<DownloadItem>> folder : groups.getGrouped().entrySet()) {
            List<DownloadItem> done = completedOf(folder.getValue());
            if (!done.isEmpty()) {
                completed.add(new Row(folder.getKey(), done));
            }
        }
        for (DownloadItem item : groups.getUngrouped()) {
            List<DownloadItem> done = completedOf(Collections.singletonList(item));
            if (!done.isEmpty()) {
                completed.add(new Row(null, done));
            }
        }
        // Added only after both loops, because downloading is final only once completedOf has seen
        // every item. For example, folder A with two completed items and one running, plus one
        // running loose item, gives downloading 2 and rows [running, A (2)].
        if (downloading > 0) {
            rows.add(new Row(null, null));
        }
        rows.addAll(completed);
        notifySelection();
    }

    /**
     * Besides returning the completed items in order, it raises the shared downloading count once
     * per other item. A folder with no completed items gets no row but still adds to that count.
     */
    private List<DownloadItem> completedOf(List<DownloadItem> items) {
        List<DownloadItem> done = new ArrayList<>();
        for (DownloadItem item : items) {
            if (item.getStatus() == DownloadItem.STATUS_COMPLETED) {
                done.add(item);
            } else {
                downloading++;
            }
        }
        return done;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selected.clear();
        notifySelection();
        notifyDataSetChanged();
    }

    public void toggleSelect(int position) {
        // remove returns false when the position was not selected, so the row is added instead.
        // The running row (items null) is never selected, yet the listener is still told and the
        // row is still redrawn.
        if (rows.get(position).items != null && !selected.remove(position)) {
            selected.add(position);
        }
        notifySelection();
        notifyItemChanged(position);
    }

    public void selectAll(boolean select) {
        selected.clear();
        // With select false the loop never runs, so the call only clears. With true and rows
        // [running, A, B], the set becomes {1, 2}.
        for (int i = 0; select && i < rows.size(); i++) {
            if (rows.get(i).items != null) {
                selected.add(i);
            }
        }
        notifySelection();
        notifyDataSetChanged();
    }

    public List<DownloadItem> getSelectedItems() {
        List<DownloadItem> items = new ArrayList<>();
        for (int position : selected) {
            items.addAll(rows.get(position).items);
        }
        return items;
    }

    public void setOnDownloadingClickListener(OnDownloadingClickListener listener) {
        onDownloadingClickListener = listener;
    }

    public void setSelectionChangedListener(SelectionChangedListener listener) {
        selectionChangedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void notifySelection() {
        if (selectionChangedListener != null) {
            // True only when something is selected and the count equals the rows minus the running
            // row. For example, rows [running, A, B] with {1, 2} gives 2 == 3 - 1. An empty list
            // or an empty selection reports false.
            selectionChangedListener.onSelectionChanged(
                    !selected.isEmpty() && selected.size() == rows.size() - (downloading > 0 ? 1 : 0));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = DisplayUtil.dip2px(context, 16);
        view.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        String text;
        if (row.items == null) {
            text = context.getString(R.string.down_downloading, downloading);
        } else if (row.folder != null) {
            text = row.folder.getName() + " (" + row.items.size() + ")";
        } else {
            text = row.items.get(0).getFileName();
        }
        if (editMode && row.items != null) {
            text = (selected.contains(position) ? "[x] " : "[ ] ") + text;
        }
        ((TextView) holder.itemView).setText(text);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, since rows may have shifted after binding. A
            // click in edit mode still goes to the item listener; nothing here toggles the
            // selection.
            int at = holder.getAdapterPosition();
            Row clicked = rows.get(at);
            if (clicked.items == null) {
                if (onDownloadingClickListener != null) {
                    onDownloadingClickListener.onDownloadingClick();
                }
            } else if (onItemClickListener != null) {
                onItemClickListener.onItemClick(clicked.folder == null ? null : clicked.folder.getId(),
                        clicked.items.get(0), at);
            }
        });
    }
}
