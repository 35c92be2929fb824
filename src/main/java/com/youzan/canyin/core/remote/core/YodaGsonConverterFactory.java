package com.youzan.canyin.core.remote.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter factory whose response converter wraps any parse failure
 * in a {@link YodaJsonParseException} that keeps the raw response body.
 */
public class YodaGsonConverterFactory extends Converter.Factory {



    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static YodaGsonConverterFactory createDefault() {
        // A plain Gson with no custom type adapters or naming policy.
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static YodaGsonConverterFactory create(Gson gson) {
        return new YodaGsonConverterFactory(gson);
    }

    private final Gson gson;

    private YodaGsonConverterFactory(Gson gson) {
        // Rejects null up front so converters never hold a null Gson.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Looked up once per service method type; the same adapter is reused for every response of
        // that type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // The returned converter wraps parse failures in YodaJsonParseException, which the call
        // adapter maps to a PARSE_ERROR kind.
        return new YodaGsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Ignores the annotations, so every request body of any type is written as JSON with this
        // Gson.
        return new YodaGsonRequestConverter<>(gson, adapter);
    }
}
