/*
 * Stand-in for the byte helpers of the Landi terminal API (com.landicorp.android.eptapi, a vendor SDK;
 * not served). Names as its callers write them: a(String) reads hex, a(byte[]) writes it.
 */
package com.landicorp.android.eptapi.utils;

public class BytesUtil {
    /** The bytes of a hex string ("0A1B" gives 0x0A 0x1B). */
    public static byte[] a(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** The bytes as upper-case hex. */
    public static String a(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte x : data) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }
}
