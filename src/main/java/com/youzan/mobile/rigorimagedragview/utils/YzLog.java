/*
 * Forwards a message to Android's debug log under the given tag.
 */
package com.youzan.mobile.rigorimagedragview.utils;

import android.util.Log;

public class YzLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
