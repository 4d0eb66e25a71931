package net;

import http.HttpHandler;

import java.io.IOException;

import network.ApiClient;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hands each request and its response to the HttpHandler of the config ApiClient was built from.
 */
public class ApiInterceptor implements Interceptor
{
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        HttpHandler handler = ApiClient.getInstance().getHttpConfig().getHttpHandler();
        Request request = handler.onRequest(chain.request(), chain);
        return handler.onResponse(chain.proceed(request), chain);
    }
}
