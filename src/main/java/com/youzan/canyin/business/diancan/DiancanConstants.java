package com.youzan.canyin.business.diancan;

/**
 * Names of the ordering module's tracking events.
 */
public class DiancanConstants {

    /**
     * Joins the two parts with a dot, e.g. "diancan.table_main" and "switch" give
     * "diancan.table_main.switch".
     */
    public static String joinWithDot(String prefix, String name) {
        // Plain concatenation: a null part comes out as "null".
        return prefix + "." + name;
    }
}
