package com.youzan.canyin.common.remote;

import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.zanuploader.upload.ZanUploader;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting that points every API host (gateway, SSO, open API, upload) at one server: the system
 * property canyin.api.url, e.g. http://127.0.0.1:8080. Without it the code keeps its own hosts.
 */
public class ApiHostSetting {
    public static final String PROPERTY = "canyin.api.url";

    private static volatile HttpUrl target;
    /**
     * Makes sure the interceptor is installed only once, even if apply is called again. The target
     * itself may still change, and requests read it each time.
     */
    private static boolean installed;

    /**
     * Reads the property; called once at start, before the first request.
     */
    public static synchronized void apply() {
        String url = System.getProperty(PROPERTY);
        target = url == null || url.isEmpty() ? null : HttpUrl.parse(url);
        if (target != null && !installed) {
            installed = true;
            // HTTP DNS is turned off only when a target host is set.
            ServiceFactory.setHttpDnsEnabled(false);
            Interceptor rewrite = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Read once per request. A later apply() without the property clears target,
                    // so requests pass unchanged.
                    HttpUrl to = target;
                    if (to != null) {
                        request = request.newBuilder().url(request.url().newBuilder()
                                .scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
                    }
                    return chain.proceed(request);
                }
            };
            ServiceFactory.initClient(rewrite);
            // The same interceptor is added to uploads, so they reach the same server.
            ZanUploader.addInterceptor(rewrite);
        }
    }
}
