/*
 * Shows, in a plain list, the file names of completed downloads whose folder id equals the
 * folder_id extra, taken from the items DownloadManager keeps. The list is built once, when the
 * activity is created.
 */
package com.dranevia.download.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranevia.R;

import java.util.ArrayList;
import java.util.List;

import common.DownloadManager;
import fl.DownloadItem;

/**
 * The downloaded files of one folder (extra folder_id): their names.
 */
public class DownloadedListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.download_my_downloaded);
        String folderId = getIntent().getStringExtra("folder_id");
        List<String> names = new ArrayList<>();
        for (DownloadItem item : DownloadManager.getItems(this)) {
            // With no folder_id extra, folderId is null and no item passes, so the list is empty.
            // The folder is read only after the status and folderId checks pass.
            if (item.getStatus() == DownloadItem.STATUS_COMPLETED && folderId != null
                    && folderId.equals(item.getFolder().getId())) {
                names.add(item.getFileName());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(list);
    }
}
