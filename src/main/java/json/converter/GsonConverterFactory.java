/*
 * Plugs Gson into Retrofit. For each request or response type Retrofit asks about, the factory
 * looks up Gson's TypeAdapter and wraps it in a request-body or response-body converter that
 * shares this factory's Gson instance. Annotations are ignored, so the factory accepts every type
 * it is offered.
 */
package json.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 使用 {@link Gson} 转换请求体与响应体 JSON 的转换器工厂。
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * 使用默认的 {@link Gson} 实例创建工厂。
     */
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * 使用给定的 {@link Gson} 实例创建工厂。
     */
    public static GsonConverterFactory create(Gson gson) {
        // A null Gson fails here with a NullPointerException instead of on the first conversion.
        Objects.requireNonNull(gson, "gson == null");
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                             Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up once, when Retrofit asks for a converter, and the converter
        // then reuses it for each call.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                               Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
