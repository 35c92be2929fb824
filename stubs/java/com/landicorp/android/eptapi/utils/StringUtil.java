/*
 * Stand-in for the string helpers of the Landi terminal API (a vendor SDK; not served): b(byte[]) gives
 * the bytes as hex text, the form in which its callers keep a PIN block.
 */
package com.landicorp.android.eptapi.utils;

public class StringUtil {
    public static String b(byte[] data) {
        return BytesUtil.a(data);
    }
}
