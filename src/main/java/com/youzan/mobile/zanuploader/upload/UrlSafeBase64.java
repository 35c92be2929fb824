/*
 * Turns a string into UTF-8 bytes and then into URL-safe Base64 on one line, with no wrapping.
 */
package com.youzan.mobile.zanuploader.upload;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

final class UrlSafeBase64 {

    /**
     * Returns null if UTF-8 encoding throws, after printing the stack trace.
     */
    static String encode(String toEncode) {

        String encoded = null;

        try {
            byte[] bytes = toEncode.getBytes("utf-8");
            encoded = encodeBytes(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    static String encodeBytes(byte[] source) {
        return Base64.encodeToString(source, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
