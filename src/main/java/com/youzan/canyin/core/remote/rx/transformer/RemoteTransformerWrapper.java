/*
 * Combines threading and error checking. It applies SchedulerTransformer first, then
 * ErrorCheckerTransformer with the optional Context, and emits parsed bodies or an
 * ErrorResponseException. The no-argument constructor leaves context null, which turns off the
 * redirect to login on session error codes.
 */
package com.youzan.canyin.core.remote.rx.transformer;

import android.content.Context;
import android.support.annotation.Nullable;

import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.rx.transformer.SchedulerTransformer;

import retrofit2.Response;

import rx.Observable;

public class RemoteTransformerWrapper<R extends BaseResponse> implements Observable.Transformer<Response<R>, R> {
    @Nullable
    private Context context;

    public RemoteTransformerWrapper(@Nullable Context context) {
        this.context = context;
    }

    public RemoteTransformerWrapper() {

    }

    @Override
    public Observable<R> call(Observable<Response<R>> observable) {
        return observable
                .compose(new SchedulerTransformer<Response<R>>())
                .compose(new ErrorCheckerTransformer<Response<R>, R>(context));
    }




}
