/*
 * Joins byte arrays end to end into one new array.
 */
package com.youzan.cashier.support.utils;

import java.util.List;

public class ByteUtil {

    /**
     * Sums the lengths first, then copies the parts in list order; an empty list gives an empty
     * array.
     */
    public static byte[] concatAll(List<byte[]> parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }
}
