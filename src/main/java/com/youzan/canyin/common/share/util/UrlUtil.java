/*
 * Wraps ShortUrls so the caller always gets exactly one URL back: the short one on success, the
 * original on failure.
 */
package com.youzan.canyin.common.share.util;

import android.content.Context;

import com.youzan.canyin.common.share.remote.ShortUrls;

public class UrlUtil {

    public static void shortenUrl(Context context, final String originUrl, final UrlCallback callback) {

        ShortUrls.shortenUrl(context, originUrl, new ShortUrls.UrlShortCallback() {
            @Override
            public void onSuccess(String shortUrl) {
                callback.onUrlReady(shortUrl);
            }

            @Override
            public void onFailure() {
                // Falling back lets sharing go on with the full URL.
                callback.onUrlReady(originUrl);
            }
        });
    }

    public interface UrlCallback {
        void onUrlReady(String url);
    }
}
