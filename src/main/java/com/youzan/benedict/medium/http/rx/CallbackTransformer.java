/*
 * Hooks an optional callback onto a request stream's lifecycle: start runs when the stream is
 * subscribed to, and onComplete runs when it finishes and also when it fails. Each caller in this
 * code applies it with compose, after RemoteTransformer and before the map to the response item.
 */
package com.youzan.benedict.medium.http.rx;

import com.youzan.benedict.medium.http.OnBaseRequestCallback;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class CallbackTransformer<T> implements Observable.Transformer<T, T> {

    private OnBaseRequestCallback callback;

    public CallbackTransformer(OnBaseRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public Observable<T> call(Observable<T> o) {
        // A null callback adds no hooks, and the original observable is returned unchanged.
        if (null != callback) {
            return o.doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    callback.onStart();
                }
            }).doOnCompleted(new Action0() {
                @Override
                public void call() {
                    callback.onComplete();
                }
            }).doOnError(new Action1() {
                @Override
                public void call(Object o) {
                    handleError((Throwable) o);
                }

                // The failure path reports to the callback through onComplete, the same hook used
                // for normal completion.
                public void handleError(Throwable throwable) {
                    callback.onComplete();
                }
            });
        }
        return o;
    }
}
