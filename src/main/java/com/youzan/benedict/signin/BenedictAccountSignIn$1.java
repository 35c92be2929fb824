/*
 * Subscriber that finishes a sign-in: it saves the session from the TokenInfoItem and the request
 * parameters, then reports success, or passes a converted remote error to the callback.
 */
package com.youzan.benedict.signin;

import android.content.Context;

import com.youzan.benedict.medium.http.OnRequestCallback;
import com.youzan.benedict.model.TokenInfoItem;
import com.youzan.benedict.util.ErrorUtil;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;

import java.util.Map;

final class BenedictAccountSignIn$1 extends BaseSubscriber {
    /**
     * These three package-visible fields are not set by the constructor; they must be assigned
     * before any event arrives.
     */
    Context context;
    Map params;
    OnRequestCallback callback;

    @Override
    public void onNext(final Object signIn) {
        onSignInSuccess((TokenInfoItem) signIn);
    }

    public void onSignInSuccess(final TokenInfoItem tokenInfoItem) {
        BenedictAccountSignIn.saveSession(context, tokenInfoItem, params);
        callback.onSuccess();
    }

    @Override
    public void handleError(final ErrorResponseException ex) {
        callback.onError(ErrorUtil.convert(ex));
    }

    /**
     * Passes a null context to BaseSubscriber.
     */
    protected BenedictAccountSignIn$1() {
        super(null);
    }
}
