/*
 * Rx error action that drops the throwable and calls the callback's onError.
 */
package com.youzan.canyin.core.remote.url;

import rx.functions.Action1;

final class ShortUrls$2 implements Action1<Throwable> {
    ShortUrls.UrlShortCallback callback;

    public void call(Throwable throwable) {
        callback.onError();
    }
}
