/*
 * Holds the callback interface for short-URL success and failure results.
 */
package com.youzan.canyin.core.remote.url;

public class ShortUrls {

    public interface UrlShortCallback {
        void onSuccess(String shortUrl);

        void onError();
    }
}
