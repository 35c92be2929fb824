/*
 * Shortens a long URL through a remote form-post service and reports the result through a
 * two-method callback. The service is created on first use and cached in a static field. Each call
 * posts the URL, runs the reply through RemoteTransformer with the caller's context, maps it to
 * the short URL and passes that on.
 */
package com.youzan.canyin.common.share.remote;

import android.content.Context;

import com.youzan.canyin.common.share.remote.response.UrlResponse;
import com.youzan.mobile.remote.OpenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import rx.Subscriber;
import rx.functions.Func1;

public class ShortUrls {

    private static UrlShortService shortUrlService;

    public static void shortenUrl(Context context, String url, final UrlShortCallback callback) {

        // Created lazily on the first call and reused by every later call.
        if (shortUrlService == null) {
            shortUrlService = OpenServiceFactory.create(UrlShortService.class);
        }

        shortUrlService.requestShortUrl(url)
                .compose(new RemoteTransformer(context))
                .map(new Func1<UrlResponse, String>() {
                    @Override
                    public String call(UrlResponse r) {
                        // A null data object throws here, and RxJava routes that to onError, so
                        // the caller gets onFailure rather than a crash.
                        return r.data.shortUrl;
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(String shortUrl) {
                        handleShortUrl(shortUrl);
                    }

                    public void handleShortUrl(String shortUrl) {
                        callback.onSuccess(shortUrl);
                    }
                });
    }

    public interface UrlShortCallback {
        void onSuccess(String shortUrl);

        void onFailure();
    }
}
