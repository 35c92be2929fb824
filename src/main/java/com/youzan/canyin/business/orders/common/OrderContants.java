package com.youzan.canyin.business.orders.common;

public class OrderContants {
    /**
     * Returns source and action joined with a dot.
     */
    public static String joinWithDot(String source, String action) {
        return source + "." + action;
    }
}
