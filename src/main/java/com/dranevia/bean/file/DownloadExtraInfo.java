package com.dranevia.bean.file;

/**
 * Extra details kept with a download task. Files added from JS carry none.
 */
public class DownloadExtraInfo {

    private int fileType;

    public int getFileType() {
        return fileType;
    }
}
