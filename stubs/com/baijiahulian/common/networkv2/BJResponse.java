// Stand-in for the vendor network client's response (com.baijiahulian.common.networkv2): an okhttp
// response with its body read once into a string.
package com.baijiahulian.common.networkv2;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class BJResponse {

    private final Response response;
    private final String body;

    BJResponse(Response response) throws IOException {
        this.response = response;
        this.body = response.body() == null ? "" : response.body().string();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }

    /** Header names in lower case, each with all its values. */
    public Map<String, List<String>> headers() {
        return response.headers().toMultimap();
    }

    public String getResponseString() {
        return body;
    }
}
