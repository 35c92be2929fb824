// Plain stand-in for the Meizu Flyme push SDK (not served). Registering with the app's id and key
// makes a push id on this device (kept until unregistering); the result reaches the app's
// MzPushMessageReceiver the way Flyme sends it, a broadcast (onRegisterStatus; an empty push id
// when the app id or key is missing).
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    private static final String KEY_PUSH_ID = "push_id";

    public static void register(Context context, final String appId, final String appKey) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String pushId = "";
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                    pushId = getPushId(app);
                    if (pushId == null) {
                        pushId = UUID.randomUUID().toString().replace("-", "");
                        prefs(app).edit().putString(KEY_PUSH_ID, pushId).apply();
                    }
                }
                send(app, new Intent().putExtra(MzPushMessageReceiver.EXTRA_METHOD, MzPushMessageReceiver.METHOD_REGISTER)
                        .putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId));
            }
        });
    }

    public static void unRegister(Context context, String appId, String appKey) {
        final Context app = context.getApplicationContext();
        prefs(app).edit().remove(KEY_PUSH_ID).apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                send(app, new Intent().putExtra(MzPushMessageReceiver.EXTRA_METHOD, MzPushMessageReceiver.METHOD_UNREGISTER));
            }
        });
    }

    /** The push id, null until a registration succeeded. */
    public static String getPushId(Context context) {
        return prefs(context).getString(KEY_PUSH_ID, null);
    }

    private static void send(Context app, Intent intent) {
        app.sendBroadcast(intent.setAction(MzPushMessageReceiver.ACTION).setPackage(app.getPackageName()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("flyme_push_stand_in", Context.MODE_PRIVATE);
    }
}
