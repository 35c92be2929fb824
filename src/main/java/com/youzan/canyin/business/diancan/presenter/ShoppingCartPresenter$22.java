/*
 * Error-notification handler shaped for retryWhen. Each error is mapped to a two-second timer, so
 * the source is resubscribed two seconds after every failure. There is no retry limit.
 */
package com.youzan.canyin.business.diancan.presenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

class ShoppingCartPresenter$22 implements Func1<Observable<? extends Throwable>, Observable<?>> {

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        return observable.flatMap(new Func1<Throwable, Observable<?>>() {

            @Override
            public Observable<?> call(Throwable throwable) {
                return Observable.timer(2L, TimeUnit.SECONDS);
            }
        });
    }

}
