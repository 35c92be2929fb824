package com.youzan.canyin.business.pay;

public class PayConstants {
    /**
     * Joins the two parts with a dot.
     */
    public static String join(String path1, String path2) {
        StringBuilder sb = new StringBuilder();
        sb.append(path1).append(".").append(path2);
        return sb.toString();
    }
}
