/*
 * Groups the download manager's items by classification, counting the items in each group in
 * first-seen order, then adds one row per group to the list; with no items it shows the no-data
 * view instead. Tapping a row posts a SwitchEvent on the message bus with a route path carrying
 * the group's type and, unless the group is the null one, its classification.
 */
package com.dranevia.download.ui;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranevia.R;
import com.dranevia.base.BaseAppFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import bus.MessageBus;
import common.DownloadManager;
import event.SwitchEvent;
import fl.DownloadItem;

/**
 * The first page of "my downloads": one row a classification (a kind of file, or videos) with its
 * number of items; a row opens that classification's downloads.
 */
public class DownloadClassificationFragment extends BaseAppFragment {

    private LinearLayout list;

    @Override
    public int getLayoutId() {
        return R.layout.download_fragment_classification;
    }

    @Override
    public void initView(View view) {
        list = view.findViewById(R.id.classification_list);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void loadData() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        // Keeps the type of the last item seen in each group, so a group with mixed types is
        // routed by that one alone.
        Map<String, Integer> types = new LinkedHashMap<>();
        for (DownloadItem item : DownloadManager.getItems(requireContext())) {
            String classification = item.getClassification();
            Integer count = counts.get(classification);
            // The first item of a group stores 1; each later one adds 1, so three items give 3.
            counts.put(classification, count == null ? 1 : count + 1);
            types.put(classification, item.getItemType());
        }
        if (counts.isEmpty()) {
            showNoDataView();
            return;
        }
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            final String classification = entry.getKey();
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.download_item_classification, list, false);
            // Items with a null classification are listed under the videos label.
            row.setText((classification == null ? getString(R.string.download_videos) : classification)
                    + " (" + entry.getValue() + ")");
            // For example, type 2 and classification pdf give
            // download/my_downloaded?type=2&downloadClassification=pdf.
            Uri.Builder path = Uri.parse("download/my_downloaded").buildUpon()
                    .appendQueryParameter("type", String.valueOf(types.get(classification)));
            // The null group's path carries only the type.
            if (classification != null) {
                path.appendQueryParameter("downloadClassification", classification);
            }
            final String switchPath = path.build().toString();
            row.setOnClickListener(v -> MessageBus.getDefault().post(new SwitchEvent(switchPath)));
            list.addView(row);
        }
    }
}
