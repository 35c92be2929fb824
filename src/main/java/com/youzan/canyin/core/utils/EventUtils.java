package com.youzan.canyin.core.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The application's event bus.
 */
public class EventUtils {

    public static void register(Object subscriber) {
        // EventBus throws when an object registers twice, so repeat calls are skipped.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
