// Plain stand-in for the Xiaomi MiPush SDK (not served). Registering with the app's id and key
// makes a registration id on this device (kept until unregistering); the result reaches the app's
// PushMessageReceiver the way MiPush sends it, a broadcast with a MiPushCommandMessage. Without an
// app id or key the registration fails (result code 1).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static final String KEY_REG_ID = "reg_id";

    public static void registerPush(Context context, final String appId, final String appKey) {
        final Context app = context.getApplicationContext();
        Logger.log("register " + appId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MiPushCommandMessage result;
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    result = new MiPushCommandMessage(COMMAND_REGISTER, 1, Collections.<String>emptyList());
                } else {
                    String regId = getRegId(app);
                    if (regId == null) {
                        regId = UUID.randomUUID().toString().replace("-", "");
                        prefs(app).edit().putString(KEY_REG_ID, regId).apply();
                    }
                    result = new MiPushCommandMessage(COMMAND_REGISTER, 0, Collections.singletonList(regId));
                }
                Logger.log("register result " + result);
                app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                        .putExtra(PushMessageReceiver.EXTRA_COMMAND, result));
            }
        });
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove(KEY_REG_ID).apply();
    }

    /** The registration id, null until a registration succeeded. */
    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
    }
}
