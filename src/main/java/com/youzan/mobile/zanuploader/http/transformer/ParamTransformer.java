/*
 * Turns a stream of Retrofit responses into a stream of their bodies, running the request on a
 * given scheduler (I/O by default) and delivering on another (the Android main thread by default).
 * The check sits after observeOn, so it runs on the delivering thread. A 401 becomes
 * UploadErrorException(-1016), and any other failure or a success with no body becomes -1013, e.g.
 * a 500 or an empty 204. The thrown exception reaches subscribers as onError.
 */
package com.youzan.mobile.zanuploader.http.transformer;

import com.youzan.mobile.zanuploader.http.UploadErrorException;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ParamTransformer<T extends Response<R>, R> implements Observable.Transformer<T,R> {

    private Scheduler subscribeScheduler;

    private Scheduler observeScheduler;

    public ParamTransformer(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    @Override
    public Observable<R> call(Observable<T> tObservable) {

        return tObservable.subscribeOn(subscribeScheduler == null ? Schedulers.io() : subscribeScheduler)
                .observeOn(observeScheduler == null ? AndroidSchedulers.mainThread() : observeScheduler)
                .map(new Func1<T, R>() {
                    @Override
                    public R call(T t) {
                        int errorCode = 0;
                        if (t.isSuccessful() && t.body() != null) {
                            errorCode = 0;
                        } else if (t.code() == 401){
                            errorCode = -1016;
                        } else {
                            errorCode = -1013;
                        }
                        if (errorCode < 0) {
                            throw new UploadErrorException(errorCode);
                        }
                        return t.body();
                    }
                });
    }
}
