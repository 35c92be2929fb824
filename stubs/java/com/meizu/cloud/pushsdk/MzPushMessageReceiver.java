// Plain stand-in for the Meizu Flyme push SDK (not served): the base of the app's receiver. Flyme
// delivers to it by a broadcast limited to the app's package, action ACTION, whose EXTRA_METHOD
// says what it carries: METHOD_MESSAGE (a pass-through message, EXTRA_CONTENT), METHOD_REGISTER
// (EXTRA_PUSH_ID), METHOD_UNREGISTER, or a notification event (METHOD_NOTIFICATION_*, the
// MzPushMessage in EXTRA_NOTIFICATION).
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.meizu.cloud.pushsdk.MESSAGE";
    public static final String EXTRA_METHOD = "flyme_method";
    public static final String EXTRA_CONTENT = "flyme_content";
    public static final String EXTRA_PUSH_ID = "flyme_push_id";
    public static final String EXTRA_NOTIFICATION = "flyme_notification";

    public static final String METHOD_MESSAGE = "message";
    public static final String METHOD_REGISTER = "register";
    public static final String METHOD_UNREGISTER = "unregister";
    public static final String METHOD_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String METHOD_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String METHOD_NOTIFICATION_DELETED = "notification_deleted";

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra(EXTRA_METHOD);
        MzPushMessage notification = (MzPushMessage) intent.getSerializableExtra(EXTRA_NOTIFICATION);
        if (METHOD_MESSAGE.equals(method)) {
            onMessage(context, intent.getStringExtra(EXTRA_CONTENT));
        } else if (METHOD_REGISTER.equals(method)) {
            String pushId = intent.getStringExtra(EXTRA_PUSH_ID);
            onRegister(context, pushId);
            onRegisterStatus(context, new RegisterStatus(pushId));
        } else if (METHOD_UNREGISTER.equals(method)) {
            // Unregistering always reports success here, to both onUnRegister and
            // onUnRegisterStatus, whatever the request, whereas the Flyme SDK passes on the result
            // it gets back.
            onUnRegister(context, true);
            onUnRegisterStatus(context, new UnRegisterStatus(true));
        } else if (METHOD_NOTIFICATION_ARRIVED.equals(method)) {
            onUpdateNotificationBuilder(new PushNotificationBuilder());
            onNotificationArrived(context, notification);
        } else if (METHOD_NOTIFICATION_CLICKED.equals(method)) {
            onNotificationClicked(context, notification);
        } else if (METHOD_NOTIFICATION_DELETED.equals(method)) {
            onNotificationDeleted(context, notification);
        }
    }

    public void onRegister(Context context, String pushId) {
    }

    public void onMessage(Context context, String message) {
    }

    public void onUnRegister(Context context, boolean success) {
    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
    }

    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    public void onNotificationArrived(Context context, MzPushMessage message) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public void onNotificationDeleted(Context context, MzPushMessage message) {
    }
}
