/*
 * Turns a stream of Retrofit responses into a stream of their bodies. It raises an
 * ErrorResponseException for an HTTP failure, a missing body, or an error code inside the body.
 * The exception is thrown inside map(), so RxJava delivers it to the subscriber's onError. Body
 * error codes that match one of the three static codes also send a local login broadcast before
 * the exception is thrown.
 */
package com.youzan.mobile.remote.rx.transformer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public class ErrorCheckerTransformer<T extends Response<R>, R extends BaseResponse> implements Observable.Transformer<T, R> {
    /**
     * Public and not final, so reassigning one changes the check for every instance.
     */
    public static int tokenExpiredCode = 40010;
    public static int tokenInvalidCode = 40009;
    public static int accountLockedCode = 10004;
    private Context context;
    private String defaultErrorMessage;

    public ErrorCheckerTransformer(Context context) {
        this.context = context;
        // With a null context the default message stays null, so an HTTP failure or a missing
        // server message throws with a null message.
        if (context != null) {
            defaultErrorMessage = context.getString(com.youzan.mobile.remote.R.string.zan_remote_request_failed);
        }
    }

    @Override
    public Observable<R> call(Observable<T> tObservable) {
        return tObservable.map(new Func1<T, R>() {
            @Override
            public R call(T tResponse) {
                R resp = tResponse.body();

                String message = null;
                int code = 0;
                // A nonzero top-level code takes precedence; errorResponse is consulted only when
                // that code is 0.
                if (tResponse.isSuccessful() && resp != null) {
                    if (resp.code != 0) {
                        message = resp.msg;
                        code = resp.code;

                        if (message == null) {
                            message = defaultErrorMessage;
                        }

                        handleErrorCode(code);
                    } else if (resp.errorResponse != null) {
                        message = resp.errorResponse.msg;
                        code = resp.errorResponse.code;

                        if (message == null) {
                            message = defaultErrorMessage;
                        }

                        handleErrorCode(code);
                    }
                } else {
                    // HTTP failures and missing bodies use the HTTP status as the code, for
                    // example 500, and never trigger the login broadcast.
                    message = defaultErrorMessage;
                    code = tResponse.code();
                }

                // An error is raised when a message or a nonzero code is set.
                if (message != null || code != 0) {
                    // A body whose errorResponse has code 0 but carries a message still throws,
                    // with code 0.
                    throw new ErrorResponseException(message, code);
                }

                return tResponse.body();
            }
        });
    }

    // These codes ask the app to show the login screen again
    public void handleErrorCode(int code) {
        // Without a context no broadcast is sent; the intent goes only through this app's
        // LocalBroadcastManager.
        if (context != null && (code == tokenExpiredCode || code == accountLockedCode || code == tokenInvalidCode)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.qima.account.action.LOGIN"));
        }
    }

}
