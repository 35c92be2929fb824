/*
 * Builds Retrofit instances that share one static OkHttp client, a Gson converter that wraps parse
 * failures, and an RxJava call adapter that wraps errors. The client is built lazily by the first
 * createRetrofit, and each setInterceptors call rebuilds it. setLoggingEnabled is read only while
 * a client is being built, so it must be called before the build it should affect.
 */
package com.youzan.canyin.core.remote;

import com.youzan.canyin.core.remote.core.YodaGsonConverterFactory;
import com.youzan.canyin.core.remote.core.YodaRxCallAdapterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class YodaServiceFactory {

    private static OkHttpClient client;
    private static boolean loggingEnabled = false;
    private static boolean enabledByDefault = true;

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void setInterceptors(Interceptor... interceptors) {
        // Rebuilds the client from the given interceptors followed by all of the current client's,
        // so repeated calls accumulate, and passing an interceptor that is already installed adds
        // it a second time.
        client = buildClient(interceptors);
    }

    /**
     * Builds a client from the given interceptors followed by those of the current client.
     * Given logging interceptors are skipped unless logging is enabled; when logging is enabled
     * and none is present, a body-level logging interceptor is added.
     */
    private static OkHttpClient buildClient(Interceptor... interceptors) {
        boolean hasLoggingInterceptor = false;
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        for (Interceptor interceptor : interceptors) {
            if (interceptor instanceof HttpLoggingInterceptor) {
                if (!loggingEnabled) {
                    hasLoggingInterceptor = true;
                    continue;
                }
                hasLoggingInterceptor = true;
            }
            okBuilder.addInterceptor(interceptor);
        }

        // Carries over every existing interceptor, including logging ones added while logging was
        // enabled, even if logging has since been turned off.
        if (client != null) {
            for (Interceptor interceptor : client.interceptors()) {
                if (interceptor instanceof HttpLoggingInterceptor) {
                    hasLoggingInterceptor = true;
                }
                okBuilder.addInterceptor(interceptor);
            }
        }

        // Adds body logging only when no logging interceptor came from either source. For example,
        // setLoggingEnabled(true) followed by createRetrofit gives a client with exactly one
        // BODY-level logger.
        if (loggingEnabled && !hasLoggingInterceptor) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okBuilder.addInterceptor(interceptor);
        }

        return okBuilder.build();
    }

    public static Retrofit createRetrofit(String endPoint) {
        // Later Retrofit instances reuse this client, and instances created earlier keep the old
        // client after setInterceptors replaces it.
        if (client == null) {
            client = buildClient();
        }

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(client)
                .baseUrl(endPoint)
                .addConverterFactory(YodaGsonConverterFactory.createDefault())
                .addCallAdapterFactory(YodaRxCallAdapterFactory.create());
        return retrofitBuilder.build();
    }


}
