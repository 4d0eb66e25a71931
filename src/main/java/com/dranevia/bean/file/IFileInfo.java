package com.dranevia.bean.file;

/**
 * What a file download task is made from: where the file comes from, its name, and the course it
 * is listed under in "my downloads".
 */
public interface IFileInfo {

    String getParentId();

    String getParentName();

    String getDownloadClassification();

    String getFileName();

    String getFileUrl();

    DownloadExtraInfo getDownloadExtraInfo();
}
