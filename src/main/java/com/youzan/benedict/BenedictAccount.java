/*
 * Builds the account configuration from an optional string map, then installs a shared HTTP client
 * interceptor built from the same context. Each recognised key is copied onto a ZanAccount builder
 * before build() runs, and the interceptor is set up only after that.
 */
package com.youzan.benedict;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.benedict.facade.ZanAccount;
import com.youzan.benedict.medium.http.OauthInterceptor;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.Map;

public class BenedictAccount {
    public static void initialize(@NonNull final Context context, Map<String, String> config) {
        ZanAccount.Builder builder = new ZanAccount.Builder()
                .setContext(context);
        // Each key is checked separately, so an absent key leaves that builder setting unset.
        if (config.containsKey("client_id")) {
            builder.setClientId(config.get("client_id"));
        }
        if (config.containsKey("client_secret")) {
            builder.setClientSecret(config.get("client_secret"));
        }
        if (config.containsKey("app_id")) {
            builder.setAppId(config.get("app_id"));
        }
        if (config.containsKey("app_secret")) {
            builder.setAppSecret(config.get("app_secret"));
        }
        if (config.containsKey("device_id")) {
            builder.setDeviceId(config.get("device_id"));
        }

        if (config.containsKey("refresh_access_token_interval")) {
            // Numeric settings arrive as strings and are parsed here, e.g. "3600" becomes 3600L; a
            // non-numeric value throws NumberFormatException before build() and the client setup
            // run.
            builder.setRefreshAccessTokenInterval(Long.valueOf(config.get("refresh_access_token_interval")));
        }
        if (config.containsKey("http_connect_timeout")) {
            builder.setHttpConnectTimeOut(Integer.valueOf(config.get("http_connect_timeout")));
        }
        // build() is called for its effect, and its return value is not kept.
        builder.build();
        // Adds the stored access token to every request of the shared client.
        ServiceFactory.initClient(new OauthInterceptor(context));
    }
}
