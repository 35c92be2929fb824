/*
 * Formats a double with two fixed decimals, e.g. 3.14159 → "3.14", 0.5 → "0.50".
 */
package com.youzan.mobile.zui;

import java.text.DecimalFormat;

public class ZuiDigitalUtils {

    public static String format2(double value){
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(value);
    }
}
