// Stand-in for the vendor network client (com.baijiahulian.common.networkv2), which no registry
// serves: its builder's settings go to an okhttp client, which makes the requests; a call can be
// tagged, and every call under a tag cancelled.
package com.baijiahulian.common.networkv2;

import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class BJNetworkClient {

    private static final String TAG = "BJNetworkClient";

    private final OkHttpClient okHttpClient;

    private BJNetworkClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public BJNetCall newPostCall(String url, BJRequestBody body, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).post(body.getRequestBody());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return new BJNetCall(okHttpClient, builder);
    }

    public BJNetCall newGetCall(String url) {
        return new BJNetCall(okHttpClient, new Request.Builder().url(url).get());
    }

    /** Cancels every queued and running call made under this tag. */
    public void cancel(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static class Builder {
        private File cacheDir;
        private boolean enableHttp2x = true;
        private boolean enableLog;
        private long bodyLogMaxSize;
        private int connectTimeout = 10;
        private int readTimeout = 10;
        private int writeTimeout = 10;

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setEnableHttp2x(boolean enableHttp2x) {
            this.enableHttp2x = enableHttp2x;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder setBodyLogMaxSize(long bodyLogMaxSize) {
            this.bodyLogMaxSize = bodyLogMaxSize;
            return this;
        }

        public Builder setConnectTimeoutAtSeconds(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder setReadTimeoutAtSeconds(int seconds) {
            readTimeout = seconds;
            return this;
        }

        public Builder setWriteTimeoutAtSeconds(int seconds) {
            writeTimeout = seconds;
            return this;
        }

        public BJNetworkClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS);
            if (cacheDir != null) {
                builder.cache(new Cache(new File(cacheDir, "bjnetwork"), 10 * 1024 * 1024));
            }
            if (!enableHttp2x) {
                builder.protocols(Arrays.asList(Protocol.HTTP_1_1));
            }
            if (enableLog) {
                final long maxSize = bodyLogMaxSize;
                builder.addInterceptor(chain -> {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code() + " "
                            + response.peekBody(maxSize).string());
                    return response;
                });
            }
            return new BJNetworkClient(builder.build());
        }
    }
}
