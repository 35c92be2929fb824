package com.youzan.cashier.support.utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxUtil {

    /**
     * Runs the work on the io scheduler and delivers results on the main thread.
     */
    public static class SchedulerTransformer<T> implements Observable.Transformer<T, T> {
        @Override
        public Observable<T> call(Observable<T> observable) {
            // Apply it with compose: subscribeOn puts the upstream work on io, and observeOn moves
            // the emissions to the main thread.
            return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
