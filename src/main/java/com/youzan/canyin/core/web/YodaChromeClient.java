/*
 * Chrome client that grants geolocation to every origin that asks, without keeping the grant, and
 * then still lets BaseChromeClient handle the prompt.
 */
package com.youzan.canyin.core.web;

import android.support.annotation.NonNull;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.youzan.fringe.BaseChromeClient;

/**
 * 继承自{@link BaseChromeClient}
 */
public class YodaChromeClient extends BaseChromeClient {

    public YodaChromeClient(@NonNull WebView webView) {
        super(webView);

    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
}
