// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves: its file
// downloader, on okhttp: the body of a GET is written to the file, with progress, on a
// background thread.
package com.baijiayun.livecore.network.request;

import android.content.Context;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadManager {

    private static DownLoadManager instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized DownLoadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    /** Downloads the URL into the file; a status other than 2xx or a broken transfer fails. */
    public void downloadFile(String url, File file, BJDownloadCallback callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new HttpException(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    if (!answer.isSuccessful() || answer.body() == null) {
                        callback.onFailure(new HttpException(answer.code(), answer.message()));
                        return;
                    }
                    long total = answer.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[64 * 1024];
                    try (InputStream in = answer.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            callback.onProgress(done, total);
                        }
                    }
                    callback.onDownloadFinish(null, file);
                } catch (IOException e) {
                    callback.onFailure(new HttpException(-1, e.getMessage()));
                }
            }
        });
    }
}
