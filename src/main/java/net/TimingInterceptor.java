/*
 * Times each call by reading System.nanoTime before and after chain.proceed, passes the elapsed
 * nanoseconds and the response headers to checkResponseTime, and returns the response unchanged.
 */
package net;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimingInterceptor implements Interceptor
{
    public long threshold = Long.MAX_VALUE;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        Request request = chain.request();
        long begin = System.nanoTime();
        Response response = chain.proceed(request);
        long end = System.nanoTime();
        // The measured span covers everything further down the chain, including the network
        // exchange.
        checkResponseTime(end - begin, response.headers());
        return response;
    }

    private void checkResponseTime(long responseTime, Headers headers)
    {
        if (headers == null)
        {
            return;
        }

        if (responseTime >= threshold)
        {
            return;
        }

        // Only reads the Date header; the result is not used
        TextUtils.isEmpty(headers.get("Date"));
    }
}
