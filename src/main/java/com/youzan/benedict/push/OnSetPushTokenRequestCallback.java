/*
 * Callback for push token registration that adds the route taken, access token or signed, to the
 * success and error results.
 */
package com.youzan.benedict.push;

import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnBaseRequestCallback;

public abstract class OnSetPushTokenRequestCallback<T> implements OnBaseRequestCallback {
    public abstract void onSuccess(T data, PushTokenSetType type);
    public abstract void onError(ErrorResponseException e, PushTokenSetType type);
}
