// Stand-in for the vendor network client's call (com.baijiahulian.common.networkv2): one okhttp
// request, made now or in the background under a tag; a BJProgressCallback is told the bytes of the
// body as they are written.
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class BJNetCall {

    private final OkHttpClient client;
    private final Request.Builder request;

    BJNetCall(OkHttpClient client, Request.Builder request) {
        this.client = client;
        this.request = request;
    }

    public BJResponse executeSync(Object tag) throws IOException {
        try (Response response = client.newCall(request.tag(tag).build()).execute()) {
            return new BJResponse(response);
        }
    }

    public void executeAsync(Object tag, final BJNetCallback callback) {
        Request built = request.tag(tag).build();
        if (callback instanceof BJProgressCallback && built.body() != null) {
            built = built.newBuilder().method(built.method(),
                    new ProgressBody(built.body(), (BJProgressCallback) callback)).build();
        }
        client.newCall(built).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new HttpException(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                BJResponse bjResponse;
                try (Response closing = response) {
                    bjResponse = new BJResponse(closing);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (bjResponse.isSuccessful()) {
                    callback.onResponse(bjResponse);
                } else {
                    callback.onFailure(new HttpException(bjResponse.code(), bjResponse.getResponseString()));
                }
            }
        });
    }

    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final BJProgressCallback callback;

        ProgressBody(RequestBody body, BJProgressCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    callback.onProgress(written, total);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
