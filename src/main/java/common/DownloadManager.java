package common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.dranevia.bean.BjyTokenData;
import com.dranevia.bean.BjyVideoInfoBean;
import com.dranevia.bean.file.IFileInfo;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bd.DownloadTokenManager;
import fl.DownloadItem;
import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import sdk.BjySdkHelper;
import util.AppContext;

/**
 * The app's downloads: files by URL, fetched here with okhttp into the app's "FileDownload" dir,
 * and videos by the player SDK's video id, handed to the SDK's downloader. The items are kept in
 * memory and saved as JSON in the app's SharedPreferences. A file download that fails is dropped,
 * so it can be added again.
 */
public class DownloadManager {

    private static final String PREFS = "download_items";
    private static final String KEY_FILES = "file_items";
    private static final String KEY_VIDEOS = "video_items";
    private static final Type FILE_ITEMS = new TypeToken<LinkedHashMap<String, DownloadItem>>() {}.getType();
    private static final Type VIDEO_ITEMS = new TypeToken<LinkedHashMap<Long, DownloadItem>>() {}.getType();

    private static final OkHttpClient client = new OkHttpClient();

    /** The application the items below were loaded for. */
    private static Context loadedFor;
    private static SharedPreferences prefs;
    private static Map<String, DownloadItem> fileItems;
    private static Map<Long, DownloadItem> videoItems;
    private static final FlowableProcessor<Object> changes = PublishProcessor.create().toSerialized();

    /** Every item kept, files then videos. */
    public static synchronized List<DownloadItem> getItems(Context context) {
        load(context);
        List<DownloadItem> items = new ArrayList<>(fileItems.values());
        items.addAll(videoItems.values());
        return items;
    }

    /** Drops the items, and the files fetched for them. */
    public static synchronized void removeItems(Context context, Collection<DownloadItem> items) {
        load(context);
        for (DownloadItem item : items) {
            if (item.getFileUrl() != null && fileItems.remove(item.getFileUrl()) != null) {
                new File(item.getFilePath()).delete();
            } else {
                videoItems.remove(item.getVideoId());
            }
        }
        save();
    }

    /** Writes the items as they are now. */
    public static synchronized void saveItems(Context context) {
        load(context);
        save();
    }

    /** Ticks after each change of the items: added, finished, dropped or removed. */
    public static Flowable<Object> changes() {
        return changes;
    }

    public static synchronized DownloadItem getItemByUrl(String fileUrl) {
        load(AppContext.getContext());
        return fileItems.get(fileUrl);
    }

    public static synchronized DownloadItem getVideoItem(long videoId) {
        load(AppContext.getContext());
        return videoItems.get(videoId);
    }

    /**
     * Starts fetching the file on a background thread, unless that URL is already downloading. A
     * completed item for the URL is replaced by the new task.
     */
    public static synchronized void addDownloadTask(Activity activity, IFileInfo fileInfo) {
        load(activity);
        final String url = fileInfo.getFileUrl();
        DownloadItem old = fileItems.get(url);
        if (old != null && old.getStatus() == DownloadItem.STATUS_DOWNLOADING) {
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(activity.getExternalFilesDir("FileDownload"),
                Integer.toHexString(url.hashCode()) + (TextUtils.isEmpty(name) ? "" : "_" + name));
        final DownloadItem item = new DownloadItem(url, 0, fileInfo.getFileName(), fileInfo.getParentId(),
                fileInfo.getParentName(), fileInfo.getDownloadClassification(),
                JsonParser.getInstance().toJson(fileInfo.getDownloadExtraInfo()), file.getAbsolutePath());
        fileItems.put(url, item);
        save();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, file, item);
            }
        }, "FileDownload").start();
    }

    /**
     * Records the video as downloading at 0% and hands it to the player SDK's downloader, unless an
     * item for that video id is already kept.
     */
    public static synchronized void downloadVideo(Activity activity, BjyTokenData tokenData, BjyVideoInfoBean videoInfo) {
        load(activity);
        long videoId = Long.parseLong(videoInfo.getBJYDownloadVideoId());
        if (videoItems.containsKey(videoId)) {
            return;
        }
        videoItems.put(videoId, new DownloadItem(null, videoId, videoInfo.getTitle(), null, null, null, null, null));
        save();
        BjySdkHelper.downloadVideo(videoId, tokenData.getToken(), videoInfo.getTitle());
    }

    private static void fetch(String url, File file, DownloadItem item) {
        try {
            Request.Builder request = new Request.Builder().url(url);
            String token = DownloadTokenManager.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                request.header("Authorization", "Bearer " + token);
            }
            try (Response response = client.newCall(request.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            item.setProgress((int) (done * 100 / total));
                        }
                    }
                }
            }
            finish(item);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            drop(url, item);
        }
    }

    private static synchronized void finish(DownloadItem item) {
        item.setProgress(100);
        item.setStatus(DownloadItem.STATUS_COMPLETED);
        save();
    }

    private static synchronized void drop(String url, DownloadItem item) {
        if (fileItems.get(url) == item) {
            fileItems.remove(url);
            save();
        }
    }

    /**
     * Reads the saved items once per application. File items still downloading when they were
     * saved are dropped: their download ended with the process that ran it.
     */
    private static void load(Context context) {
        Context app = context.getApplicationContext();
        if (app == loadedFor) {
            return;
        }
        loadedFor = app;
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        fileItems = JsonParser.getInstance().fromJson(prefs.getString(KEY_FILES, "{}"), FILE_ITEMS);
        videoItems = JsonParser.getInstance().fromJson(prefs.getString(KEY_VIDEOS, "{}"), VIDEO_ITEMS);
        Iterator<DownloadItem> files = fileItems.values().iterator();
        while (files.hasNext()) {
            if (files.next().getStatus() == DownloadItem.STATUS_DOWNLOADING) {
                files.remove();
            }
        }
    }

    private static void save() {
        prefs.edit()
                .putString(KEY_FILES, JsonParser.getInstance().toJson(fileItems, FILE_ITEMS))
                .putString(KEY_VIDEOS, JsonParser.getInstance().toJson(videoItems, VIDEO_ITEMS))
                .apply();
        changes.onNext(Boolean.TRUE);
    }
}
