package sdk;

import android.app.Application;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.download.DownloadManager;

import bl.BjyPlayerConfig;

import fl.DownloadItem;

/**
 * Sets up the player SDK and its video downloader, and hands videos to that downloader.
 */
public class BjySdkHelper {

    /** The SDK gets the app and the domain; the downloader gets the folder and the user. */
    public static void init(BjyPlayerConfig config) {
        new BJYPlayerSDK.Builder((Application) config.getContext().getApplicationContext())
                .setCustomDomain(config.getDomain())
                .build();
        DownloadManager downloader = DownloadManager.getInstance();
        downloader.setTargetFolder(config.getDownloadPath());
        downloader.setUserId(config.getUserId());
    }

    /** The user whose downloads the downloader keeps from now on. */
    public static void setDownloadUid(String uid) {
        DownloadManager.getInstance().setUserId(uid);
    }

    public static void downloadVideo(long videoId, String token, String title) {
        DownloadManager.getInstance().newVideoDownloadTask(videoId, token, title);
    }

    /** The downloader's task of a video download item, or null when it has none. */
    public static DownloadManager.VideoTask toDownloadModel(DownloadItem item) {
        return DownloadManager.getInstance().getVideoTask(item.getVideoId());
    }
}
