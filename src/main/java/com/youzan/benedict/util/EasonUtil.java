/*
 * Holds a single private static flag, enabled, which starts as false.
 */
package com.youzan.benedict.util;

public class EasonUtil {

    private static boolean enabled = false;
}
