/*
 * Lists every kept download whose status is downloading, files and videos alike, once when the
 * activity is created. Each row shows the download's file name and its progress percent.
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
 * The downloads still running: their names and progress.
 */
public class DownloadingListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.download_my_downloaded);
        List<String> rows = new ArrayList<>();
        for (DownloadItem item : DownloadManager.getItems(this)) {
            if (item.getStatus() == DownloadItem.STATUS_DOWNLOADING) {
                // For a file named "a.pdf" at progress 42, the row reads "a.pdf  42%", with two
                // spaces before the number.
                rows.add(item.getFileName() + "  " + item.getProgress() + "%");
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
