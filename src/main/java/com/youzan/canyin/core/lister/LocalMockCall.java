/*
 * Base for calls that never touch the network: subclasses supply execute, while the asynchronous,
 * cancel and request members are fixed to do nothing, report false or return null.
 */
package com.youzan.canyin.core.lister;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class LocalMockCall<T> implements Call<T> {

    @Override public final void enqueue(Callback<T> callback) {

    }

    @Override public final boolean isExecuted() {
        return false;
    }
    @Override public final void cancel() {
    }
    @Override public final boolean isCanceled() {
        return false;
    }
    /**
     * Returns itself instead of a copy, so the clone step in ListerCallSubscriber reuses this same
     * instance on every subscription.
     */
    @Override public final Call<T> clone() {
        return this;
    }
    @Override public final Request request() {
        return null;
    }
}
