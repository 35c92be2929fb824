/*
 * Completion handler shaped for repeatWhen. It delays each completion by two seconds before
 * resubscribing.
 */
package com.youzan.canyin.business.diancan.presenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

class ShoppingCartPresenter$23 implements Func1<Observable<? extends Void>, Observable<?>> {

    @Override
    public Observable<?> call(Observable<? extends Void> observable) {
        return observable.delay(2L, TimeUnit.SECONDS);
    }

}
