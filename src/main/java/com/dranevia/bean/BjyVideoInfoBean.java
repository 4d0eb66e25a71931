package com.dranevia.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A video JS asks to download, read by gson from JS's JSON: "BJYDownloadVideoId" (the player
 * SDK's video id), "BJYChapterId" and "title".
 */
public class BjyVideoInfoBean {

    @SerializedName("BJYDownloadVideoId")
    private String bjyDownloadVideoId;

    @SerializedName("BJYChapterId")
    private int bjyChapterId;

    private String title;

    public String getBJYDownloadVideoId() {
        return bjyDownloadVideoId;
    }

    public int getBJYChapterId() {
        return bjyChapterId;
    }

    public String getTitle() {
        return title;
    }
}
