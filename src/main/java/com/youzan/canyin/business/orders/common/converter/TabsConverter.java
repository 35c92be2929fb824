/*
 * Maps the tab type "QRCODE" to "CATERING_QRCODE"; "TAKEAWAY", "DIANCAN", null and any other value
 * come back unchanged.
 */
package com.youzan.canyin.business.orders.common.converter;

public class TabsConverter {

    /**
     * 转换 tab type, 其他值原样返回
     */
    public static String normalizeTabType(String type) {
        if ("TAKEAWAY".equals(type)) {
            type = "TAKEAWAY";
        } else if ("DIANCAN".equals(type)) {
            type = "DIANCAN";
        } else if ("QRCODE".equals(type)) {
            type = "CATERING_QRCODE";
        }
        return type;
    }
}
