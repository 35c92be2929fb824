/*
 * Rx action that forwards each emitted short URL to the callback's onSuccess.
 */
package com.youzan.canyin.core.remote.url;

import rx.functions.Action1;

final class ShortUrls$1 implements Action1<String> {
    ShortUrls.UrlShortCallback callback;

    public void call(String url) {
        callback.onSuccess(url);
    }
}
