package com.youzan.canyin.core.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidateUtil {

    public static boolean isValidEmail(String email) {
        // Null and empty input fail before the pattern runs, so neither is ever a valid email.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
