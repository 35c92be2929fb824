/*
 * Base RxJava subscriber that turns every error into an ErrorResponseException and hands it to the
 * subclass's handleError(). Completion does nothing by default.
 */
package com.youzan.mobile.remote.rx.subscriber;

import android.content.Context;

import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    private Context context;

    public BaseSubscriber(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        try {
            if (e instanceof ErrorResponseException) {
                ErrorResponseException ex = (ErrorResponseException) e;
                handleError(ex);
            } else {
                // Any other error becomes the localized request-failed message with code 102401.
                ErrorResponseException ex = new ErrorResponseException(context.getString(R.string.zan_remote_request_failed), 102401);
                handleError(ex);
            }
        } catch (Throwable err) {
            // Catches failures from handleError or getString, so onError itself never throws.
            err.printStackTrace();
        }
    }

    public abstract void handleError(ErrorResponseException ex);

}
