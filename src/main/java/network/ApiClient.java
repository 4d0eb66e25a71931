package network;

import http.HttpConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app's one API client: an OkHttpClient and a Retrofit built from the HttpConfig given to init.
 * The config's HttpHandler runs in net.ApiInterceptor, one of the config's interceptors.
 */
public class ApiClient
{
    private static final ApiClient INSTANCE = new ApiClient();

    private HttpConfig httpConfig;
    private Retrofit retrofit;

    private ApiClient()
    {
    }

    public static ApiClient getInstance()
    {
        return INSTANCE;
    }

    /**
     * Builds the client again on every call, so a later config replaces the earlier one.
     */
    public void init(HttpConfig config)
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
        for (Interceptor interceptor : config.getInterceptors())
        {
            builder.addInterceptor(interceptor);
        }
        httpConfig = config;
        retrofit = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(config.getConverterFactory())
                .build();
    }

    public HttpConfig getHttpConfig()
    {
        return httpConfig;
    }

    public Retrofit getRetrofit()
    {
        return retrofit;
    }
}
