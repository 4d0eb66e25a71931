/*
 * Holds download items split into folder groups and ungrouped items, each set separately; isEmpty
 * needs both set first, since it reads each without a null check.
 */
package model;

import java.util.Map;
import java.util.List;

import download.DownloadFolder;
import fl.DownloadItem;

/**
 * The items of "my downloads", files grouped by folder and the rest on their own.
 */
public class DownloadGroups {

    private List<DownloadItem> ungrouped;
    private Map<DownloadFolder, List<DownloadItem>> grouped;

    public List<DownloadItem> getUngrouped() {
        return ungrouped;
    }

    public void setUngrouped(List<DownloadItem> ungrouped) {
        this.ungrouped = ungrouped;
    }

    public Map<DownloadFolder, List<DownloadItem>> getGrouped() {
        return grouped;
    }

    public void setGrouped(Map<DownloadFolder, List<DownloadItem>> grouped) {
        this.grouped = grouped;
    }

    /**
     * A folder mapped to an empty list still makes this false.
     */
    public boolean isEmpty() {
        return ungrouped.isEmpty() && grouped.isEmpty();
    }
}
