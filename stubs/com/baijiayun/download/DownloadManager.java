// Stand-in for the player SDK's video downloader (com.baijiayun.download.DownloadManager), which
// no registry serves: it keeps its target folder, the user whose downloads it holds, and the
// videos handed to it. It cannot fetch a video.
package com.baijiayun.download;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadManager {

    /** A video handed to the downloader. */
    public static class VideoTask {
        public final long videoId;
        public final String token;
        public final String title;

        VideoTask(long videoId, String token, String title) {
            this.videoId = videoId;
            this.token = token;
            this.title = title;
        }

        /** The video as the player opens it, from the target folder it is kept in. */
        public DownloadModel getVideoDownloadInfo() {
            DownloadModel model = new DownloadModel();
            model.videoId = videoId;
            model.videoName = title;
            model.targetPath = getInstance().getTargetFolder() + "/" + videoId + ".mp4";
            return model;
        }
    }

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<Long, VideoTask> tasks = new LinkedHashMap<>();
    private String targetFolder;
    private String userId;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getTargetFolder() {
        return targetFolder;
    }

    public synchronized void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized void newVideoDownloadTask(long videoId, String token, String title) {
        tasks.put(videoId, new VideoTask(videoId, token, title));
    }

    public synchronized VideoTask getVideoTask(long videoId) {
        return tasks.get(videoId);
    }
}
