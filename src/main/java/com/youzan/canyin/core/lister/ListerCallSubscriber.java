/*
 * Turns a Retrofit Call into an RxJava 1 Observable source that emits one Response and then
 * completes; the actual work is handed to RxRequestProcuder.
 */
package com.youzan.canyin.core.lister;

import com.youzan.mobile.remote.response.BaseResponse;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

/***
 * ListerCallSubscriber自定义的OnSubscribe  实现retrofit2.Call转换为Rxjava的Observable
 */
public class ListerCallSubscriber<T extends BaseResponse> implements Observable.OnSubscribe {

    private final Call<T> call;

    public ListerCallSubscriber(Call<T> call) {
        this.call = call;
    }

    @Override
    public void call(Object o) {
        subscribe((Subscriber) o);
    }

    public void subscribe(Subscriber<? super Response<T>> subscriber) {
        // The call is cloned because a Retrofit Call can run only once, so each subscription
        // executes its own copy and the observable can be subscribed to again.
        final Call<T> call = this.call.clone();
         RxRequestProcuder rxrequest = new RxRequestProcuder<>(call,subscriber);
         // The same object is registered as both subscription and producer: unsubscribing cancels
         // the call, and the call runs when the subscriber requests data.
         subscriber.add(rxrequest);
         subscriber.setProducer(rxrequest);
    }
}
