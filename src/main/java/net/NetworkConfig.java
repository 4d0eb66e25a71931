package net;

import android.text.TextUtils;
import android.util.Log;

import api.ApiConfig;
import api.PageConfig;

import com.dranevia.MainApplication;
import com.umeng.message.PushAgent;

import common.JsonParser;
import common.UserSessionManager;

import gu.f0_2;
import gu.h0_2;
import gu.v_2;
import gu.w_2;

import http.HttpConfig;
import http.HttpHandler;

import java.io.IOException;

import processor.ResponseProcessor;

/**
 * API client settings: base URL from ApiConfig, JSON converter, two interceptors and per-request
 * header and query changes.
 */
public class NetworkConfig extends HttpConfig
{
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
            public h0_2 onResponse(h0_2 h0, w_2.a aVar) throws IOException
            {
                return ResponseProcessor.process(h0);
            }

            @Override
            public f0_2 onRequest(f0_2 r, w_2.a aVar)
            {
                f0_2.a headerBuilder = aVar.S().n();
                // Authorization is added only when a session token exists; an empty or missing
                // token sends no header.
                if (!TextUtils.isEmpty(UserSessionManager.getInstance().getToken()))
                {
                    headerBuilder.a("Authorization", "Bearer " + UserSessionManager.getInstance().getToken());
                }
                v_2 url = aVar.S().q();
                v_2.a urlBuilder = aVar.S().q().H();
                // A request that already carries a limit keeps it; otherwise PageConfig.PAGE_LIMIT
                // is appended.
                if (TextUtils.isEmpty(url.P("limit")))
                {
                    urlBuilder.g("limit", String.valueOf(PageConfig.PAGE_LIMIT));
                }
                String urlStr = url.toString();
                // Matched by substring, so any URL containing api/app/login takes this branch.
                if (urlStr.contains("api/app/login"))
                {
                    // Only login types 3 and 4 also carry the stored unionid and access token.
                    if (String.valueOf(3).equals(url.P("type")) || String.valueOf(4).equals(url.P("type")))
                    {
                        urlBuilder.g("unionid", UserSessionManager.getInstance().getUnionId());
                        urlBuilder.g("access_token", UserSessionManager.getInstance().getAccessToken());
                    }
                    // Every login request carries the push registration id as device_id.
                    urlBuilder.g("device_id", PushAgent.getInstance(MainApplication.getApplication()).getRegistrationId());
                } else if (urlStr.contains("api/app/public/img")) {
                    // Image URLs with a non-empty image token authorize with that token.
                    if (!TextUtils.isEmpty(UserSessionManager.getInstance().getImageToken())) {
                        headerBuilder.t("Authorization");
                        headerBuilder.a("Authorization", "Bearer " + UserSessionManager.getInstance().getImageToken());
                    }
                }

                Log.e("alex_http"," urlStr : "+urlStr.toString());
                Log.e("alex_http"," headBuilder : "+headerBuilder.toString());
                // DeviceType ANDROID is added to every request, login or not.
                return headerBuilder.a("DeviceType", "ANDROID").D(urlBuilder.h()).b();
            }
        };
    }

    @Override
    public w_2[] getInterceptors()
    {

        // Listed in this order: timing first, then ApiInterceptor.
        return new w_2[]{new TimingInterceptor(), new ApiInterceptor()};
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
    public gy.f_2.a getConverterFactory()
    {
        return iy.a.b(JsonParser.getInstance());
    }

    @Override
    public int getMode()
    {
        return 1;
    }
}
