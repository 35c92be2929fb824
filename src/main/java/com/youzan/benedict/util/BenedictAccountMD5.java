/*
 * Returns the lowercase hex MD5 of a string encoded in the platform default charset, or an empty
 * string if MD5 is unavailable.
 */
package com.youzan.benedict.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BenedictAccountMD5 {

    public static String md5(String str) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte messageDigest[] = md.digest(str.getBytes());
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest)
                hexString.append(Integer.toHexString(0xFF & aMessageDigest | 0x100).substring(1, 3));
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // do nothing
        }
        return result;
    }
}
