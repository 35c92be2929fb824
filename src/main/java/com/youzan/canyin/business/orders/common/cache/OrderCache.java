/*
 * Keeps one shared cache object for order screens. It writes an order type to the application's
 * default shared preferences and holds category sets in memory, keyed by order type string.
 */
package com.youzan.canyin.business.orders.common.cache;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.youzan.canyin.business.orders.common.entity.OrderCategorySet;
import com.youzan.canyin.core.app.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class OrderCache {
    private SharedPreferences prefs;
    private static OrderCache instance;
    /**
     * Lives only in memory, so entries are lost when the process ends; the capacity of 3 is only a
     * sizing hint.
     */
    private final Map<String, OrderCategorySet> categorySets = new HashMap<>(3);

    private OrderCache() {
    }

    public static OrderCache getInstance() {
        if (instance == null)
            instance = new OrderCache();
        // Reassigned on every call, so setOrderType writes through the application's current
        // default preferences.
        instance.prefs = BaseApplication.instance().defaultPrefs();
        return instance;
    }

    public void setOrderType(String orderType) {
        this.prefs.edit().putString("EXTRA_ORDER_TYPE", orderType).apply();
    }


    @Nullable
    public OrderCategorySet getCategorySet(String orderType) {
        // Returns null when nothing was put for that type; a later put for the same type replaces
        // the earlier set.
        return categorySets.get(orderType);
    }

    public void putCategorySet(String orderType, OrderCategorySet categories) {
        categorySets.put(orderType, categories);
    }

}
