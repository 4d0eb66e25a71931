package net;

import android.text.TextUtils;

import gu.f0_2;
import gu.h0_2;
import gu.u_2;
import gu.w_2;

import java.io.IOException;

public class TimingInterceptor implements w_2
{
    /**
     * With Long.MAX_VALUE no elapsed time reaches the threshold, so the early return never fires.
     */
    public long threshold = Long.MAX_VALUE;

    @Override
    public h0_2 intercept(w_2.a chain) throws IOException
    {
        f0_2 request = chain.S();
        // Elapsed time is in nanoseconds and covers the whole downstream call.
        long begin = System.nanoTime();
        h0_2 response = chain.c(request);
        long end = System.nanoTime();
        checkResponseTime(end - begin, response.i0());
        return response;
    }

    private void checkResponseTime(long responseTime, u_2 headers)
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
        TextUtils.isEmpty(headers.e("Date"));
    }
}
