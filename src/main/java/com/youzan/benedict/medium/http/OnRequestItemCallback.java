/*
 * Callback for requests that yield one item of type T, or an ErrorResponseException on failure.
 */
package com.youzan.benedict.medium.http;

public abstract class OnRequestItemCallback<T> implements OnBaseRequestCallback {
    public abstract void onSuccess(T item);
    public abstract void onError(ErrorResponseException ex);
}
