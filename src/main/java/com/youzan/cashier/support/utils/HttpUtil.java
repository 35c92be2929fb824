package com.youzan.cashier.support.utils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtil {

    /**
     * A Retrofit service on the given base URL, with JSON answers and Rx calls.
     */
    public static <T> T createService(Class<T> service, String baseUrl) {
        // Retrofit rejects a base URL that does not end in "/". Each call builds a new Retrofit
        // instance.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }
}
