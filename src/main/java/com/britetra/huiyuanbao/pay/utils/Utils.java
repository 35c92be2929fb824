package com.britetra.huiyuanbao.pay.utils;

import com.landicorp.android.eptapi.utils.BytesUtil;

public class Utils {
    /** The account field of a PIN block: 0000 and the 12 digits before the card number's check digit. */
    public static String pinAccountField(String cardNo) {
        // Needs at least 13 digits. E.g. 6225881234567890 gives 0000588123456789.
        return "0000" + cardNo.substring(cardNo.length() - 13, cardNo.length() - 1);
    }

    /** The bytes as hex; null stays null. */
    public static String toHex(byte[] data) {
        return data == null ? null : BytesUtil.a(data);
    }
}
