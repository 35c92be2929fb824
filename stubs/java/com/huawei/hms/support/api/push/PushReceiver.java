// Plain stand-in for Huawei HMS (not served): the base of the app's receiver. HMS delivers to it by
// a broadcast limited to the app's package, action ACTION, with the token (EXTRA_TOKEN), a
// pass-through message's bytes (EXTRA_MESSAGE), a notification event (EXTRA_EVENT, the Event's name,
// its message under "pushMsg") or the push state (EXTRA_STATE).
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    /**
     * This stub sends every kind of delivery under one action, while HMS uses separate actions for
     * tokens, messages and clicks.
     */
    public static final String ACTION = "com.huawei.hms.support.api.push.MESSAGE";
    public static final String EXTRA_TOKEN = "hms_token";
    public static final String EXTRA_MESSAGE = "hms_message";
    public static final String EXTRA_EVENT = "hms_event";
    public static final String EXTRA_STATE = "hms_push_state";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (extras.containsKey(EXTRA_TOKEN)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        }
        if (extras.containsKey(EXTRA_MESSAGE)) {
            onPushMsg(context, extras.getByteArray(EXTRA_MESSAGE), extras);
        }
        if (extras.containsKey(EXTRA_EVENT)) {
            onEvent(context, Event.valueOf(extras.getString(EXTRA_EVENT)), extras);
        }
        if (extras.containsKey(EXTRA_STATE)) {
            onPushState(context, extras.getBoolean(EXTRA_STATE));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] message, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean connected) {
    }
}
