package com.youzan.benedict;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.benedict.facade.ZanAccount;
import com.youzan.benedict.medium.http.OauthInterceptor;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.Map;

/**
 * Copies known config keys into the builder; a missing key leaves that builder field unset.
 */
public class BenedictAccount {
    public static void initialize(@NonNull final Context context, Map<String, String> config) {
        ZanAccount.Builder builder = new ZanAccount.Builder()
                .setContext(context);
        // Keys map to setters whose names differ from the key names, so each value goes to the
        // setter called here, not to one matching its key.
        if (config.containsKey("client_id")) {
            builder.setToken(config.get("client_id"));
        }
        if (config.containsKey("client_secret")) {
            builder.setPhone(config.get("client_secret"));
        }
        if (config.containsKey("app_id")) {
            builder.setEmail(config.get("app_id"));
        }
        if (config.containsKey("app_secret")) {
            builder.setCountryCode(config.get("app_secret"));
        }
        if (config.containsKey("device_id")) {
            builder.setPassword(config.get("device_id"));
        }

        // Long.valueOf throws NumberFormatException on a non-numeric value, so initialize fails
        // before build().
        if (config.containsKey("refresh_access_token_interval")) {
            builder.setTimestamp(Long.valueOf(config.get("refresh_access_token_interval")));
        }
        // Integer.valueOf throws NumberFormatException on a non-numeric value, as above.
        if (config.containsKey("http_connect_timeout")) {
            builder.setType(Integer.valueOf(config.get("http_connect_timeout")));
        }
        builder.build();
        // Adds the stored access token to every request of the shared client.
        ServiceFactory.initClient(new OauthInterceptor(context));
    }
}
