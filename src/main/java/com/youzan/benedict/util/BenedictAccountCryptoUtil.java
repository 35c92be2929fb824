/*
 * Encrypts a string with AES in CBC mode with ISO 10126 padding, using a fixed key and IV built
 * from string bytes, and returns the ciphertext Base64 encoded. Any cipher failure is thrown to
 * the caller.
 */
package com.youzan.benedict.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BenedictAccountCryptoUtil {

    public static String encrypt(String str) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding");

        byte[] key = "KEY_PLACEHOLDER_".getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec iv = new IvParameterSpec("IV_PLACEHOLDER__".getBytes());//使用CBC模式，需要一个向量iv，可增加加密算法的强度
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        // ISO 10126 padding fills with random bytes, so the same input can give different
        // ciphertext on each call.
        byte[] encrypted = cipher.doFinal(str.getBytes("utf-8"));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
}
