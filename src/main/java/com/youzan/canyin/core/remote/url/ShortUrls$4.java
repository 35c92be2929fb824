/*
 * Extracts the shortUrl field from a UrlResponse's data object, returning it as a string.
 */
package com.youzan.canyin.core.remote.url;

import rx.functions.Func1;

final class ShortUrls$4 implements Func1<UrlResponse, String> {
    public String call(UrlResponse urlResponse) {
        return urlResponse.data.shortUrl;
    }
}
