package com.youzan.canyin.common.remote;

import com.youzan.mobile.remote.CarmenServiceFactory;

/**
 * The app's services on the Carmen gateway: createService carries the access token, createPublic
 * is for signed calls made before login.
 */
public class CanyinCarmenServiceFactory {

    public static <T> T createService(Class<T> service) {
        return CarmenServiceFactory.createService(service);
    }

    /**
     * Pass-throughs. Token and signing come from CarmenServiceFactory.
     */
    public static <T> T createPublic(Class<T> service) {
        return CarmenServiceFactory.createGatewayService(service);
    }
}
