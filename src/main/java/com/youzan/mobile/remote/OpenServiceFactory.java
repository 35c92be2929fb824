package com.youzan.mobile.remote;

/**
 * Services of the open API, whose method name travels in the query string.
 */
public class OpenServiceFactory {
    /**
     * Ends with a slash, which Retrofit requires of a base URL.
     */
    public static final String HOST = "https://open.shop.example/api/oauthentry/";

    public static <T> T create(Class<T> service) {
        return ServiceFactory.createRetrofit(HOST).create(service);
    }
}
