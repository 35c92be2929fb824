/*
 * Builds Retrofit service proxies that parse JSON with Gson and return RxJava observables, all
 * from one static builder that every call reuses.
 */
package com.youzan.mobile.zanuploader.http;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceFactory {

    private static Retrofit.Builder retrofitBuilder =
            new Retrofit.Builder().
                    addConverterFactory(GsonConverterFactory.create()).
                    addCallAdapterFactory(RxJavaCallAdapterFactory.create());

    /**
     * Each call overwrites the shared builder's base URL and client before building, so a service
     * gets only the values of its own call; Retrofit requires the base URL to end in a slash, as
     * both fixed URLs do.
     */
    public static <S> S createService(Class<S> serviceClass, OkHttpClient okHttpClient, String baseUrl) {
        return retrofitBuilder
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .build()
                .create(serviceClass);
    }

    public static QiniuUploadApi createQiniuUploadApi(OkHttpClient okHttpClient) {
        return createService(QiniuUploadApi.class, okHttpClient, "https://up.qbox.me/");
    }

    public static CarmenTokenService createCarmenTokenService(OkHttpClient okHttpClient) {
        return createService(CarmenTokenService.class, okHttpClient, "https://api.gateway.example/gw/oauthentry/");
    }
}
