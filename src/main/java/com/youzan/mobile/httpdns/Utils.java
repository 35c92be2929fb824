/*
 * Null-safe check for an empty string.
 */
package com.youzan.mobile.httpdns;

class Utils {

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
