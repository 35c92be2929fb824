package com.youzan.zanpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service in which Getui runs in the app (started by its initialization); kept running so the
 * connection stays up.
 */
public class GetuiPushMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY: if the system kills the service, it recreates it later, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started; it cannot be bound.
        return null;
    }
}
