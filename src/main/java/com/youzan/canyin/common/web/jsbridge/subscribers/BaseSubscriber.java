/*
 * Base for the older bridge subscribers, giving each one a shared Gson instance that turns the
 * JSON params string into a typed Params object.
 */
package com.youzan.canyin.common.web.jsbridge.subscribers;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.youzan.fringe.subscriber.MethodSubscriberCompat;

/**
 * 订阅者基类
 */
@Deprecated
public abstract class BaseSubscriber implements MethodSubscriberCompat {
    private final static Gson gson = new Gson();

    protected <T> T parseParams(@NonNull String params, Class<T> clazz) {
        return gson.fromJson(params, clazz);
    }
}
