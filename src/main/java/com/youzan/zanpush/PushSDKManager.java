package com.youzan.zanpush;

import android.content.Context;

import com.youzan.zanpush.connection.FlymePushConnection;
import com.youzan.zanpush.connection.GetuiPushConnection;
import com.youzan.zanpush.connection.HuaWeiPushConnection;
import com.youzan.zanpush.connection.PushConnection;
import com.youzan.zanpush.connection.XiaoMiPushConnection;

import rx.Observable;

/**
 * The push library's entry: the app hands it the processor of its messages, then registers with
 * the push service of this phone ({@link PlatformUtil#getPlatform()}) and gets its token,
 * "platform_id" (with "_notification" when the service shows notification messages itself).
 */
public class PushSDKManager {

    /**
     * Stays null until init is called; a second init replaces both fields.
     */
    private static BusinessMessageProcessor messageProcessor;

    private static boolean notificationWayEnabled;

    /**
     * @param notificationWay whether the server may send notification messages, which the push
     *                        service shows itself, where the phone's system supports it
     */
    public static void init(BusinessMessageProcessor processor, boolean notificationWay) {
        messageProcessor = processor;
        notificationWayEnabled = notificationWay;
    }

    public static BusinessMessageProcessor getMessageProcessor() {
        return messageProcessor;
    }

    public static boolean isNotificationWayEnabled() {
        return notificationWayEnabled;
    }

    /**
     * Chosen anew on each call from the phone's maker. Every platform without a case here gets
     * Getui, matching PlatformUtil's fallback.
     */
    private static PushConnection getConnection() {
        switch (PlatformUtil.getPlatform()) {
            case MI:
                return XiaoMiPushConnection.getInstance();
            case HUAWEI:
                return HuaWeiPushConnection.getInstance();
            case FLYME:
                return FlymePushConnection.getInstance();
            default:
                return GetuiPushConnection.getInstance();
        }
    }

    /**
     * Registers when subscribed (on a thread with a Looper: the connections time out through a
     * Handler) and emits the token.
     */
    public static Observable<String> register(Context context) {
        // Only the application context is passed on, so a connection never keeps an activity
        // alive.
        return getConnection().observeRegistration(context.getApplicationContext());
    }
}
