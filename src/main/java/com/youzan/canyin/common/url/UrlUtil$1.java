/*
 * Short-url callback that hands the UrlUtil callback the shortened url on success, or its stored
 * url field on error.
 */
package com.youzan.canyin.common.url;

import com.youzan.canyin.core.remote.url.ShortUrls;

final class UrlUtil$1 implements ShortUrls.UrlShortCallback {
    UrlUtil.UrlCallback callback;
    String url;

    @Override
    public void onSuccess(String url) {
        callback.onResult(url);
    }

    @Override
    public void onError() {
        callback.onResult(url);
    }
}
