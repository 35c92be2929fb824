/*
 * Static helpers that convert between hexadecimal strings and byte arrays, with uppercase output.
 */
package com.unionpay.cloudpos.impl;

public final class HEX {
    public static byte[] hexToBytes(String hex) {
        // Input is uppercased so 'a'-'f' decode like 'A'-'F'. An odd length drops the last
        // character, so "0a1" gives the single byte 0x0A.
        char[] chars = hex.toUpperCase().toCharArray();
        byte[] bytes = new byte[chars.length / 2];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            int n = (chars[j++] <= '9' ? chars[j - 1] - '0' : chars[j - 1] - 'A' + 10) << 4;
            n |= (chars[j++] <= '9' ? chars[j - 1] - '0' : chars[j - 1] - 'A' + 10);
            bytes[i] = (byte) n;
        }
        return bytes;
    }

    /** The low len bytes of value as big-endian hex, e.g. toBeHex(0x0C, 1) gives "0C". */
    public static String toBeHex(int value, int len) {
        byte[] bytes = new byte[len];
        // Bytes fill from the end while value shifts right, so bytes above len are dropped:
        // toBeHex(0x1234, 1) gives "34".
        for (int i = len - 1; i >= 0; i--, value >>= 8) {
            bytes[i] = (byte) value;
        }
        return bytesToHex(bytes);
    }

    private final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        if (bytes != null) {
            char[] buffer = new char[bytes.length * 2];
            int index = 0;
            for (byte n : bytes) {
                // The 0x0f mask removes sign extension, so byte -1 becomes "FF".
                buffer[index++] = HEX_DIGITS[(n >> 4) & 0x0f];
                buffer[index++] = HEX_DIGITS[(n >> 0) & 0x0f];
            }
            return new String(buffer);
        } else {
            return null;
        }
    }
}
