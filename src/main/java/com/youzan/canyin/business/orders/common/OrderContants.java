package com.youzan.canyin.business.orders.common;

public class OrderContants {
    /**
     * Returns str unchanged, so callers get only the first argument and the dot join has no
     * effect.
     */
    public static String joinWithDot(String str, String str2) {
        // The joined value is built but not used; only the first part is returned.
        new StringBuilder().append(str).append(".").append(str2);
        return str;
    }
}
