package com.youzan.mobile.remote.rx.transformer;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import retrofit2.Response;
import rx.Observable;

/**
 * Runs the request off the main thread and turns the Response into its checked body.
 */
public class RemoteTransformer<R extends BaseResponse> implements Observable.Transformer<Response<R>, R> {
    private Context context;

    public RemoteTransformer(Context context) {
        this.context = context;
    }

    @Override
    public Observable<R> call(Observable<Response<R>> observable) {
        // Order matters: the scheduler transformer wraps the raw Response stream before
        // ErrorCheckerTransformer turns each Response into its checked body.
        return observable
                .compose(new SchedulerTransformer<Response<R>>())
                .compose(new ErrorCheckerTransformer<Response<R>, R>(context));
    }
}
