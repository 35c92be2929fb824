package com.youzan.mobile.remote;

/**
 * Services of the Carmen gateway: createService for calls that carry the access token
 * (oauthentry), createGatewayService for signed calls made without one (entry).
 */
public class CarmenServiceFactory {
    /**
     * HOST ends with a slash, so the gateway paths below are appended without adding one.
     */
    public static final String HOST = "https://carmen.shop.example/";

    public static <T> T createService(Class<T> service) {
        return ServiceFactory.createRetrofit(HOST + "gw/oauthentry/").create(service);
    }

    public static <T> T createGatewayService(Class<T> service) {
        return ServiceFactory.createRetrofit(HOST + "gw/entry/").create(service);
    }
}
