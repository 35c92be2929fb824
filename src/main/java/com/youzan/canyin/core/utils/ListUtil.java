package com.youzan.canyin.core.utils;

import java.util.List;

public class ListUtil {

    public static boolean isNotEmpty(List<?> list) {
        // Null counts as empty.
        return list != null && !list.isEmpty();
    }
}
