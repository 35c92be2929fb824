/*
 * Producer that runs one Retrofit call synchronously on the requesting thread and passes its
 * Response, error or completion to a subscriber; the inherited AtomicBoolean records whether the
 * call has already started.
 */
package com.youzan.canyin.core.lister;

import com.youzan.mobile.remote.response.BaseResponse;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;

import rx.Producer;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.Exceptions;

/***
 * RxProcuder用于为Subscribe传递Observable数据流
 */
public class RxRequestProcuder<T extends BaseResponse> extends AtomicBoolean implements Producer, Subscription {

    private final Call<T> call;
    private final Subscriber<? super Response<T>> subscriber;

    RxRequestProcuder(Call<T> call, Subscriber<? super Response<T>> subscriber) {
        this.call = call;
        this.subscriber = subscriber;
    }

    public void request(long n) {
        if (n < 0) throw new IllegalArgumentException("n < 0: " + n);
        if (n == 0) return; // Nothing to do when requesting 0.
        // The flag flips only once, so only the first positive request runs the call; later
        // requests of any size are ignored.
        if (!compareAndSet(false, true)) return; // Request was already triggered.

        try {
            Response<T> response = call.execute();
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(response);
            }
        } catch (Throwable t) {
            // Fatal errors are rethrown here instead of being delivered through onError.
            Exceptions.throwIfFatal(t);
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(t);
            }
            // Returns early so that onCompleted is never sent after onError.
            return;
        }

        if (!subscriber.isUnsubscribed()) {
            subscriber.onCompleted();
        }
    }

    @Override public void unsubscribe() {
        call.cancel();
    }

    /**
     * Reads the call's cancel flag, so the unsubscribed state comes from the call rather than from
     * the subscriber.
     */
    @Override public boolean isUnsubscribed() {
        return call.isCanceled();
    }
}
