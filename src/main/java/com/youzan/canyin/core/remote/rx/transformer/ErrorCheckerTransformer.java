/*
 * Maps Retrofit responses to their parsed bodies, throwing ErrorResponseException when the call
 * failed. There are three failure cases: a failed HTTP status or a null body, a nonzero body code,
 * or a non-null errorResponse. For the session-related codes below, handleErrorCode sends the app
 * to login, but only when a Context was supplied.
 */
package com.youzan.canyin.core.remote.rx.transformer;

import android.content.Context;
import android.support.annotation.Nullable;

import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.utils.Res;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public class ErrorCheckerTransformer<T extends Response<R>,R extends BaseResponse> implements Observable.Transformer<T,R> {
    private String failMessage;

    private Context context;
    /**
     * These codes are public static and not final, so reassigning one changes the check for every
     * instance.
     */
    public static int codeTokenExpired = 10004;
    public static int codeAccountKicked = 40010;
    public static int codeAccountLocked = 40009;
    public static int codeSessionInvalid = 220100106;
    public ErrorCheckerTransformer(@Nullable Context context) {
        this.context = context;
        if (context != null) {
            // The failure text is resolved once here and reused as the fallback message for every
            // error.
            failMessage = context.getString(com.youzan.mobile.remote.R.string.zan_remote_request_failed);
        } else {
            failMessage = Res.getString(com.youzan.mobile.remote.R.string.zan_remote_request_failed);
        }
    }

    @Override
    public Observable<R> call(Observable<T> observable) {
        return observable.map(new Func1<T, R>() {
            @Override
            public R call(T response) {
                BaseResponse r = (BaseResponse) response.body();
                String message = null;
                int code =0;
                if (response.isSuccessful() && r != null) {
                    if (r.code!=0) {
                        message = r.msg;
                        code = r.code;
                        // A null server message falls back to failMessage, so the error is still
                        // thrown with the server's code.
                        message = message == null ? failMessage : message;
                        handleErrorCode(code);
                    } else {
                        if (r.errorResponse != null) {
                            message = r.errorResponse.msg;
                            code = r.errorResponse.code;
                            message = message == null ? failMessage : message;
                            handleErrorCode(code);
                        }
                    }
                } else {
                    // Example: an HTTP 500 becomes ErrorResponseException(failMessage, 500). This
                    // branch skips the login check.
                    message = failMessage;
                    code = response.code();
                }
                //错误情况
                if (message != null) {
                    throw new ErrorResponseException(message, code);
                }
                return response.body();
            }
        });
    }
    public void handleErrorCode(int code) {
        if (context!=null && (code == codeAccountKicked || code == codeTokenExpired || code == codeAccountLocked || code == codeSessionInvalid)) {
            BaseApplication.instance().toLogin();
        }
    }
}
