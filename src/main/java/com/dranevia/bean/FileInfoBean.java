package com.dranevia.bean;

/**
 * A file JS asks to download, read by gson from the JSON JS sends: fileUrl, courseId, fileType,
 * secFileName, fileName, className.
 */
public class FileInfoBean {

    private String fileUrl;
    private String courseId;
    private String fileType;
    private String secFileName;
    private String fileName;
    private String className;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getFileType() {
        return fileType;
    }

    public String getSecFileName() {
        return secFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getClassName() {
        return className;
    }
}
