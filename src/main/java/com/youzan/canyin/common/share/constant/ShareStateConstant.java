/*
 * Joins prefix and name with a dot, so ("share", "qq") yields "share.qq"; a null part appends
 * "null".
 */
package com.youzan.canyin.common.share.constant;

public class ShareStateConstant {
    public static String joinWithDot(String prefix, String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(".").append(name);
        return sb.toString();
    }
}
