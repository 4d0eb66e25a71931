package helper;

import android.content.Context;

import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import common.DownloadManager;
import fl.DownloadItem;
import io.reactivex.Flowable;
import util.AppContext;

/**
 * Reads and drops the items of "my downloads".
 */
public class DownloadHelper {

    /** Where a downloaded file came from, when not from a course. */
    public enum SourceType {
        TYPE_LIBRARY(1), TYPE_CUSTOM(2);

        private final int value;

        SourceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The items of one classification (and folder, unless null), now and again after each change.
     */
    public static Flowable<List<DownloadItem>> queryItems(Fragment fragment, final String folderId,
                                                          final String classification) {
        final Context context = fragment.requireContext().getApplicationContext();
        return DownloadManager.changes().startWith(Boolean.TRUE).map(change -> {
            List<DownloadItem> items = new ArrayList<>();
            for (DownloadItem item : DownloadManager.getItems(context)) {
                if (ObjectsCompat.equals(item.getClassification(), classification)
                        && (folderId == null || folderId.equals(item.getFolder().getId()))) {
                    items.add(item);
                }
            }
            return items;
        });
    }

    public static void deleteItems(List<DownloadItem> items) {
        DownloadManager.removeItems(AppContext.getContext(), items);
    }
}
