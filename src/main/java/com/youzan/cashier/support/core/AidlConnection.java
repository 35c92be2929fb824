/*
 * Binds to an Android service through the application context and keeps the IBinder it hands back.
 * connect blocks its callable until a service connection callback fires, and isConnected only
 * checks that a binder is held. The callbacks and connect share one lock, so each wait is paired
 * with a notify.
 */
package com.youzan.cashier.support.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.youzan.cashier.support.utils.RxUtil;

import java.util.concurrent.Callable;

import rx.Observable;

public class AidlConnection implements IConnection {

    private final Object lock = new Object();
    private final Context context;
    private final Intent intent;

    private IBinder binder;
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    };

    public AidlConnection(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public IBinder getBinder() {
        return binder;
    }

    @Override
    public Observable<?> connect() {
        return Observable.fromCallable((Callable<Object>) () -> {
            if (!isConnected()) {
                synchronized (lock) {
                    // Binding happens while the lock is held, so a callback that arrives at once
                    // cannot notify before wait releases the lock, and the wakeup is not lost. A
                    // false return means the system refused the bind.
                    if (!context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                        throw new DeviceException(-1, "failed to bind " + intent);
                    }
                    try {
                        // An interrupt ends the wait early; the binder check below then decides
                        // whether the connect succeeded.
                        lock.wait();
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }
                // Reached when onServiceDisconnected or an interrupt leaves no binder.
                if (binder == null) {
                    throw new DeviceException(-1, "failed to bind " + intent);
                }
            }
            return null;
        }).compose(new RxUtil.SchedulerTransformer());
    }

    @Override
    public boolean isConnected() {
        return binder != null;
    }

    @Override
    public void disconnect() {
        if (binder != null) {
            try {
                // Android throws IllegalArgumentException when the connection is not registered;
                // the exception is logged and the binder is still cleared.
                context.getApplicationContext().unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            binder = null;
        }
    }
}
