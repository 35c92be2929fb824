/*
 * Builds one Retrofit instance for the single sign-on base address on first use, then reuses it to
 * create every service interface asked for.
 */
package com.youzan.benedict.medium.http.sso;

import com.youzan.mobile.remote.ServiceFactory;

import retrofit2.Retrofit;

public class SsoServiceFactory {
    private static Retrofit retrofit;

    public static <T> T createService(Class<T> service) {
        if (retrofit == null) {
            retrofit = ServiceFactory.createRetrofit("https://uic.account.example/sso/");
        }

        return retrofit.create(service);
    }
}
