/*
 * Keeps one shared TradeCommon for the process, so a fetched order outlives the activity that
 * asked for it.
 */
package com.youzan.canyin.business.orders.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 单例，每次获取时更新所持有的 Context
 */
public class TradeDataHolder extends TradeCommon {
    private static TradeDataHolder instance = null;

    private TradeDataHolder() {

    }

    /**
     * Each call replaces the held context with the given activity.
     */
    public static synchronized TradeDataHolder getInstance(Activity activity) {
        if (instance == null) {
            instance = new TradeDataHolder();
        }
        instance.setContext(activity);
        return instance;
    }
}
