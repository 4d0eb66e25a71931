/*
 * Supplies the HTTP client setup: base URL from ApiConfig, a Gson converter built on the shared
 * JsonParser, the debug flag, mode 1, two interceptors, and a handler that rewrites each outgoing
 * request and passes each response through ResponseProcessor. The request rewrite adds a bearer
 * token, a default page limit, login query parameters, an image-token swap for image URLs and a
 * device type header.
 */
package net;

import android.text.TextUtils;
import android.util.Log;

import api.ApiConfig;
import api.PageConfig;

import com.dranevia.MainApplication;
import com.umeng.message.PushAgent;

import common.JsonParser;
import common.UserSessionManager;

import http.HttpConfig;
import http.HttpHandler;

import java.io.IOException;

import json.converter.GsonConverterFactory;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import processor.ResponseProcessor;

import retrofit2.Converter;

public class NetworkConfig extends HttpConfig
{
    /**
     * Set once in the constructor and only read back by isDebug.
     */
    private boolean debug;

    public NetworkConfig(boolean debug)
    {
        this.debug = debug;
    }

    @Override
    public HttpHandler getHttpHandler()
    {
        return new HttpHandler()
        {
            @Override
            public Response onResponse(Response response, Interceptor.Chain chain) throws IOException
            {
                // Whatever ResponseProcessor returns replaces the original response.
                return ResponseProcessor.process(response);
            }

            @Override
            public Request onRequest(Request request, Interceptor.Chain chain)
            {
                // The builder starts from the chain's current request; Authorization is added only
                // when the session holds a non-empty token.
                Request.Builder headerBuilder = chain.request().newBuilder();
                if (!TextUtils.isEmpty(UserSessionManager.getInstance().getToken()))
                {
                    headerBuilder.addHeader("Authorization", "Bearer " + UserSessionManager.getInstance().getToken());
                }
                HttpUrl url = chain.request().url();
                HttpUrl.Builder urlBuilder = chain.request().url().newBuilder();
                // A default page size is added only when limit is absent or empty, so
                // /items?limit=5 keeps 5 while /items gains limit=PAGE_LIMIT.
                if (TextUtils.isEmpty(url.queryParameter("limit")))
                {
                    urlBuilder.addQueryParameter("limit", String.valueOf(PageConfig.PAGE_LIMIT));
                }
                String urlStr = url.toString();
                if (urlStr.contains("api/app/login"))
                {
                    // Login types 3 and 4 also carry the stored union ID and access token; every
                    // login URL gets the push registration ID as device_id.
                    if (String.valueOf(3).equals(url.queryParameter("type")) || String.valueOf(4).equals(url.queryParameter("type")))
                    {
                        urlBuilder.addQueryParameter("unionid", UserSessionManager.getInstance().getUnionId());
                        urlBuilder.addQueryParameter("access_token", UserSessionManager.getInstance().getAccessToken());
                    }
                    urlBuilder.addQueryParameter("device_id", PushAgent.getInstance(MainApplication.getApplication()).getRegistrationId());
                } else if (urlStr.contains("api/app/public/img")) {
                    if (!TextUtils.isEmpty(UserSessionManager.getInstance().getImageToken())) {
                        // For image URLs, the image token replaces the session token when one is
                        // set; removing first leaves a single Authorization header.
                        headerBuilder.removeHeader("Authorization");
                        headerBuilder.addHeader("Authorization", "Bearer " + UserSessionManager.getInstance().getImageToken());
                    }
                }

                Log.e("alex_http"," urlStr : "+urlStr.toString());
                Log.e("alex_http"," headBuilder : "+headerBuilder.toString());
                // DeviceType is added to every request, and the rebuilt URL replaces the original
                // one.
                return headerBuilder.addHeader("DeviceType", "ANDROID").url(urlBuilder.build()).build();
            }
        };
    }

    @Override
    public Interceptor[] getInterceptors()
    {

        return new Interceptor[]{new TimingInterceptor(), new ApiInterceptor()};
    }

    @Override
    public boolean isDebug()
    {
        return this.debug;
    }

    @Override
    public String getBaseUrl()
    {
        return ApiConfig.getBaseUrl();
    }

    @Override
    public Converter.Factory getConverterFactory()
    {
        return GsonConverterFactory.create(JsonParser.getInstance());
    }

    @Override
    public int getMode()
    {
        return 1;
    }
}
