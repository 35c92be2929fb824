/*
 * Callback for requests with no result value: either success without data or an
 * ErrorResponseException.
 */
package com.youzan.benedict.medium.http;

public abstract class OnRequestCallback implements OnBaseRequestCallback {
    public abstract void onSuccess();
    public abstract void onError(ErrorResponseException ex);
}
