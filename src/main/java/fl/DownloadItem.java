package fl;

/**
 * One download the app keeps: a file fetched from fileUrl into filePath, or a video handed to the
 * player SDK's downloader under videoId. Status 1 is completed and 2 downloading; progress is a
 * percentage.
 */
public class DownloadItem {

    public static final int STATUS_COMPLETED = 1;
    public static final int STATUS_DOWNLOADING = 2;

    private String fileUrl;
    private long videoId;
    private String fileName;
    private String parentId;
    private String parentName;
    private String classification;
    private String extraInfo;
    private String filePath;
    private volatile int status = STATUS_DOWNLOADING;
    private volatile int progress;

    /** A new task: downloading, at 0%. */
    public DownloadItem(String fileUrl, long videoId, String fileName, String parentId, String parentName,
                        String classification, String extraInfo, String filePath) {
        this.fileUrl = fileUrl;
        this.videoId = videoId;
        this.fileName = fileName;
        this.parentId = parentId;
        this.parentName = parentName;
        this.classification = classification;
        this.extraInfo = extraInfo;
        this.filePath = filePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getVideoId() {
        return videoId;
    }
}
