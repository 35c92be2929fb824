package com.youzan.canyin.business.waimai;

/**
 * Names of the takeaway screens' tracking events.
 */
public class WaiMaiConstants {

    /** "waimai.main" and "status" give "waimai.main.status". */
    public static String joinWithDot(String prefix, String name) {
        // Exactly one dot is added. A prefix that already ends in a dot gives two, and a null part
        // shows as "null".
        return prefix + "." + name;
    }
}
