/*
 * Subscriber that reports errors as a toast instead of routing them through handleError, which it
 * leaves empty.
 */
package com.youzan.mobile.remote.rx.subscriber;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.widget.Toast;

import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

public abstract class ToastSubscriber<T> extends BaseSubscriber<T> {

    public ToastSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onCompleted() {
    }

    @CallSuper
    @Override
    public void onError(final Throwable e) {
        try {
            // A server error shows its own message briefly; anything else shows the fixed failure
            // string for longer.
            if (e instanceof ErrorResponseException) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.zan_remote_request_failed, Toast.LENGTH_LONG).show();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void handleError(ErrorResponseException ex) {
    }

}
