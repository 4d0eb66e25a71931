package store;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import common.DownloadManager;
import fl.DownloadItem;

/**
 * Keeps the items of "my downloads" as they stand, so that they outlive the app.
 */
public class DownloadStore {

    public static void saveDownloadItems(AppCompatActivity activity, List<DownloadItem> items) {
        if (activity != null && items != null) {
            DownloadManager.saveItems(activity);
        }
    }
}
