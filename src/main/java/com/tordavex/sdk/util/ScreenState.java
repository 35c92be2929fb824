/*
 * Watches for the screen turning off just once: creating a ScreenOffReceiver registers it at once,
 * and its first ACTION_SCREEN_OFF broadcast unregisters it before the listener is called.
 */
package com.tordavex.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Screen-off watch: {@link ScreenOffReceiver} tells its {@link OnScreenOffListener} once, the next
 * time the screen goes off.
 */
public class ScreenState {

    public interface OnScreenOffListener {
        void onScreenOff();
    }

    public static class ScreenOffReceiver extends BroadcastReceiver {
        private final Context context;
        private final OnScreenOffListener listener;

        public ScreenOffReceiver(Context context, OnScreenOffListener listener) {
            this.context = context.getApplicationContext();
            this.listener = listener;
            this.context.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering before the callback keeps the watch to one event; watching again needs
            // a new ScreenOffReceiver.
            this.context.unregisterReceiver(this);
            listener.onScreenOff();
        }
    }
}
