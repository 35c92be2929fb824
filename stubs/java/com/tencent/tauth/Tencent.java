// Plain stand-in for the QQ SDK (not served): QQ is never installed here.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        // Unlike QQ's SDK, false even when installed.
        return false;
    }
}
