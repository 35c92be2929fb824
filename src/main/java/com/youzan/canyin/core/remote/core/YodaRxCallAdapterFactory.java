/*
 * Wraps RxJava's call adapter so that each adapted Observable replaces its error with a
 * YodaRetrofitException classified by the error's type. Retrofit asks get for each service method.
 * If RxJava's factory supports the return type, its adapter is wrapped; otherwise null lets
 * Retrofit try other factories. At call time, adaptCall delegates to RxJava and attaches
 * onErrorResumeNext, which maps the failure through wrapError using that call's own request.
 */
package com.youzan.canyin.core.remote.core;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.functions.Func1;

/**
 * Wraps RxJava's call adapter so that errors of the adapted {@link rx.Observable}
 * are emitted as {@link YodaRetrofitException}.
 */
public class YodaRxCallAdapterFactory extends CallAdapter.Factory {
    /**
     * One RxJava factory instance serves every get request made to this factory.
     */
    private final RxJavaCallAdapterFactory rxAdapterFactory;

    private YodaRxCallAdapterFactory() {
        rxAdapterFactory = RxJavaCallAdapterFactory.create();
    }

    private static class RxCallAdapterWrapper implements CallAdapter<Object, Observable<?>> {
        /**
         * Holds the last adapted call; one wrapper instance serves all calls of its service
         * method, so concurrent adaptations overwrite this. Errors of an adapted call are wrapped
         * with that call's own request.
         */
        private Call<?> call;
        private final Retrofit retrofit;
        private final CallAdapter<?, ?> delegate;

        @Override
        public Observable<?> adapt(Call call) {
            return adaptCall(call);
        }

        public RxCallAdapterWrapper(Retrofit retrofit, CallAdapter<?, ?> delegate) {
            this.retrofit = retrofit;
            this.delegate = delegate;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        public <R> Observable<?> adaptCall(final Call<R> call) {
            this.call = call;
            // Raw casts are needed because the delegate's generic types are wildcards. Emitted
            // values pass through unchanged, and only the terminal error is replaced.
            return ((Observable) ((CallAdapter) delegate).adapt(call)).onErrorResumeNext(new Func1<Throwable, Observable>() {
                @Override
                public Observable call(Throwable exception) {
                    return Observable.error(wrapError(exception, call));
                }
            });
        }


        private YodaRetrofitException wrapError(Throwable throwable, Call<?> call) {
            if (throwable instanceof HttpException) {
                YodaRetrofitException exception = YodaRetrofitException.fromHttp(((HttpException) throwable).response().raw().request().url().toString(), (HttpException) throwable, call.request());
                return exception;
            }
            // This is checked before the IOException branch because YodaJsonParseException is an
            // IOException and would otherwise be reported as IO.
            if (throwable instanceof YodaJsonParseException && call != null) {
                YodaRetrofitException exception = YodaRetrofitException.fromParseError(call.request().url().toString(), (YodaJsonParseException) throwable, call.request());
                return exception;
            }
            // This is checked before IOException because SocketTimeoutException is an IOException.
            // For example, a socket read timeout becomes TIME_OUT, not IO.
            if (throwable instanceof TimeoutException || throwable instanceof SocketTimeoutException) {
                YodaRetrofitException exception = YodaRetrofitException.fromTimeout(call.request().url().toString(), throwable, call.request());
                return exception;
            }
            if (throwable instanceof IOException) {
                // The IO kind carries no URL, because fromIo passes null for it.
                YodaRetrofitException exception = YodaRetrofitException.fromIo((IOException) throwable, call.request());
                return exception;
            }
            // Any other throwable, such as an IllegalStateException, becomes UNEXPECTED.
            YodaRetrofitException exception = YodaRetrofitException.fromUnexpected(call.request().url().toString(), throwable, call.request());
            return exception;
        }
    }

    /**
     * Returns an instance which creates synchronous observables that do not operate on any scheduler
     * by default.
     */
    public static CallAdapter.Factory create() {
        // Each call returns a new factory with its own RxJava factory.
        return new YodaRxCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // RxJava's factory is queried twice: once to test support for the return type, then again
        // to obtain the adapter that gets wrapped.
        CallAdapter<?, ?> callAdapter = rxAdapterFactory.get(returnType, annotations, retrofit)
                != null ? new RxCallAdapterWrapper(retrofit, rxAdapterFactory.get(returnType,
                annotations, retrofit)) : null;
        return callAdapter;
    }
}
