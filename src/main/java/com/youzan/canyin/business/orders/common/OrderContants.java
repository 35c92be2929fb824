package com.youzan.canyin.business.orders.common;

public class OrderContants {
    /**
     * Returns str and str2 joined with a dot.
     */
    public static String joinWithDot(String str, String str2) {
        // Build and return the joined value.
        return new StringBuilder().append(str).append(".").append(str2).toString();
    }
}
