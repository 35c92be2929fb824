/*
 * Holds one tip text for TipItemViewBinder to show in a list row.
 */
package com.youzan.canyin.common.multitype;

import android.support.annotation.NonNull;

public class TipItem {
    // 提示信息
    @NonNull public String text;
}
