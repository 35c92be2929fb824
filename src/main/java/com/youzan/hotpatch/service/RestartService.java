package com.youzan.hotpatch.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Starts the app again after its process has ended. An app that uses {@link #restart} declares this
 * service in a process of its own (android:process=":restart"), so that it outlives the app's process.
 */
public class RestartService extends Service {

    /** Ends the app's process; the service then opens the app's launcher screen in a new one. */
    public static void restart(Context context) {
        // Started before the kill; only the service, running in its own :restart process, outlives
        // it.
        context.startService(new Intent(context, RestartService.class));
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // A service is not an activity, so starting an activity from it needs a new task.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launch);
        }
        stopSelf();
        // Not sticky, so the system does not recreate the service once the launcher screen has
        // started.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
