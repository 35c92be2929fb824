package com.tordavex.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Screen-off watch: {@link b} tells its listener {@link a} once, the next time the screen goes off.
 */
public class f {

    public interface a {
        void onScreenOff();
    }

    public static class b extends BroadcastReceiver {
        private final Context context;
        private final a listener;

        public b(Context context, a listener) {
            this.context = context.getApplicationContext();
            this.listener = listener;
            this.context.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            this.context.unregisterReceiver(this);
            listener.onScreenOff();
        }
    }
}
