/*
 * Maps a UrlResponse to the short_url string inside its response object.
 */
package com.youzan.canyin.core.remote.url;

import rx.functions.Func1;

final class ShortUrls$3 implements Func1<UrlResponse, String> {
    public String call(UrlResponse urlResponse) {
        return urlResponse.data.shortUrl;
    }
}
