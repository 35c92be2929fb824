/*
 * Shows short or long Android toasts from a string resource or literal text. Every method except
 * showToast does nothing when the given context is null; showToast always uses the application
 * instance from BaseApplication, so it needs no caller context.
 */
package com.youzan.canyin.core.utils;

import android.content.Context;
import android.widget.Toast;

import com.youzan.canyin.core.R;
import com.youzan.canyin.core.app.BaseApplication;

public class ToastUtil {

    public static void showToast(int resId) {
        Toast.makeText(BaseApplication.instance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastWithResId(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastText(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToastWithResId(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows the fixed get_data_fail string; showRequestDataFailToast below does the same with
     * request_data_fail.
     */
    public static void showGetDataFailToast(Context context) {
        if (context != null) {
            Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showRequestDataFailToast(Context context) {
        if (context != null) {
            Toast.makeText(context, R.string.request_data_fail, Toast.LENGTH_SHORT).show();
        }
    }

}
