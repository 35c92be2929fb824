// Plain stand-in for the Getui push SDK (not served). Initializing starts the app's push service
// and makes the client id on this device (kept across starts). Turning push on hands the client id
// to the app the way Getui does: to the intent service registered for it, else by a broadcast to the
// app's receiver (action ACTION, "action" 10002 with "clientid"; a pass-through message comes as
// "action" 10001 with "payload").
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.UUID;

public class PushManager {

    public static final String ACTION = "com.igexin.sdk.action.PUSH";

    private static final PushManager INSTANCE = new PushManager();
    private static final String KEY_CLIENT_ID = "client_id";

    private Class<?> serviceClass;
    private Class<?> intentServiceClass;
    private boolean pushOn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        serviceClass = userServiceClass;
        context.startService(new Intent(context, userServiceClass));
        if (getClientid(context) == null) {
            prefs(context).edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public void registerPushIntentService(Context context, Class<?> userIntentServiceClass) {
        intentServiceClass = userIntentServiceClass;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
        final Context app = context.getApplicationContext();
        final String clientId = getClientid(app);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (intentServiceClass != null) {
                    app.startService(new Intent(app, intentServiceClass)
                            .putExtra(GTIntentService.EXTRA_PID, Process.myPid())
                            .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId)
                            .putExtra(GTIntentService.EXTRA_ONLINE, pushOn));
                } else {
                    app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName())
                            .putExtra("action", 10002).putExtra("clientid", clientId));
                }
            }
        });
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public void stopService(Context context) {
        if (serviceClass != null) {
            context.stopService(new Intent(context, serviceClass));
        }
    }

    /** The client id, null before the first initialization. */
    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
    }
}
