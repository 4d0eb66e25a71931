/*
 * Abstract settings that ApiClient reads to build its HTTP stack: subclasses supply the handler,
 * interceptors, base URL, converter and mode, while each of the three timeouts defaults to 15000
 * ms and may be overridden.
 */
package http;

import okhttp3.Interceptor;

import retrofit2.Converter;

/**
 * What network.ApiClient builds its OkHttpClient and Retrofit from. Timeouts are in milliseconds.
 */
public abstract class HttpConfig
{
    public abstract HttpHandler getHttpHandler();

    public abstract Interceptor[] getInterceptors();

    public abstract boolean isDebug();

    public abstract String getBaseUrl();

    public abstract Converter.Factory getConverterFactory();

    public abstract int getMode();

    public long getConnectTimeout()
    {
        return 15000;
    }

    public long getReadTimeout()
    {
        return 15000;
    }

    public long getWriteTimeout()
    {
        return 15000;
    }
}
