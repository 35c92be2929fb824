// Plain stand-in for the Xiaomi MiPush SDK (not served): the base of the app's receiver. MiPush
// delivers to it by a broadcast limited to the app's package, action ACTION, with a MiPushMessage
// (EXTRA_MESSAGE, its kind in EXTRA_KIND) or a MiPushCommandMessage (EXTRA_COMMAND).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.xiaomi.mipush.sdk.MESSAGE";
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String EXTRA_KIND = "mipush_kind";
    public static final String EXTRA_COMMAND = "mipush_command";

    /** Kinds of a message: shown by the app itself, or a notification that MiPush showed. */
    public static final String KIND_PASS_THROUGH = "pass_through";
    public static final String KIND_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String KIND_NOTIFICATION_CLICKED = "notification_clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message != null) {
            String kind = intent.getStringExtra(EXTRA_KIND);
            if (KIND_NOTIFICATION_ARRIVED.equals(kind)) {
                onNotificationMessageArrived(context, message);
            } else if (KIND_NOTIFICATION_CLICKED.equals(kind)) {
                onNotificationMessageClicked(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        }
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
        if (command != null) {
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
