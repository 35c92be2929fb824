/*
 * Parses a response body with the factory-chosen Gson adapter and turns any failure into a
 * YodaJsonParseException that keeps the raw text.
 */
package com.youzan.canyin.core.remote.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class YodaGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    YodaGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public T parseBody(ResponseBody value) throws IOException {
        // Starting from an empty string means a failure while reading the body reports an empty
        // body rather than null.
        String content = "";
        try {
            content = value.string();
            return adapter.fromJson(content);
        } catch (Throwable e) {
            // Catching Throwable wraps both read errors and parse errors. Being an IOException,
            // the result is later classified as PARSE_ERROR by the Rx call adapter.
            throw new YodaJsonParseException(content, e);
        } finally {
            value.close();
        }
    }
}
