/*
 * Static helpers for goods editing: one parses a display price into cents, the other turns local
 * photo paths into file URIs.
 */
package com.youzan.canyin.business.goods.util;

import com.youzan.canyin.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsUtils {
    /**
     * Converts a display price to cents, with thousands commas removed, so "1,234.5" gives 123450.
     * The double is rounded to the nearest cent, so "0.29" gives 29.
     */
    public static long parsePrice(String price) {

        long priceLong = 1;
        if (StringUtil.isNotEmpty(price)) {
            try {
                // Double.valueOf throws on text such as "abc"; the catch then keeps the initial
                // value.
                price = price.replace(",", "");
                priceLong = Math.round(Double.valueOf(price) * 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return priceLong;
    }

    public static List<String> toFileUris(List<String> photoPaths) {
        List<String> uris = new ArrayList<>();
        if (photoPaths != null) {
            for (String path : photoPaths) {
                StringBuilder sb = new StringBuilder();
                if (!path.startsWith("file://")) {
                    sb.append("file://");
                }
                sb.append(path);
                uris.add(sb.toString());
            }
        }
        return uris;
    }
}
