/*
 * Shows a status-bar notification and, alongside it, a toast carrying the same text.
 * showNotificationByResId resolves its three string resources on the given context and hands them
 * to showNotification. showNotification builds the notification, picks the small icon by API level
 * through getNotificationIcon, and posts it.
 */
package com.youzan.canyin.business.diancan.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.app.NotificationCompat;

import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.ToastUtil;

public class AlertUtils {
    /**
     * 显示通知消息
     * @param context 当前context
     * @param tickerId ticker字符串的资源id
     * @param titleId title字符串的资源id
     * @param textId text字符串的资源id
     * @param intent 点击时跳转的intent
     */
    public static void showNotificationByResId(Context context, @StringRes int tickerId, @StringRes int titleId, @StringRes int textId, Intent intent){
        showNotification(context, context.getString(tickerId), context.getString(titleId), context.getString(textId), intent);
    }

    /**
     * 显示通知消息
     * @param context 当前context
     * @param ticker ticker的字符串
     * @param title title字符串
     * @param text text字符串
     * @param intent 点击时跳转的intent
     */
    public static void showNotification(Context context, String ticker, String title, String text, Intent intent){
        // The notification service comes from the application instance, not from the passed
        // context; the passed context is still used for the pending intent, the builder and the
        // resources.
        NotificationManager notificationManager = (NotificationManager) BaseApplication.instance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // 消息栏跳转
        PendingIntent pendingIntent = (intent == null) ? null : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // setDefaults(0) turns off default sound, vibration and lights, and auto-cancel removes
        // the notification once it is tapped.
        builder.setSmallIcon(getNotificationIcon(context))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), Res.getIdentifier(context, "ic_launcher","drawable")))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setDefaults(0)
                .setAutoCancel(true)
                .setOngoing(false);

        // The id is fixed, so each call replaces the notification from the previous call instead
        // of adding another one.
        notificationManager.notify(0x1000, builder.build());

        ToastUtil.showToastText(context, text);
    }

    private static int getNotificationIcon(Context context) {
        // API 21 and later get the ic_notification drawable; older versions get the launcher icon.
        final boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return Res.getIdentifier(context, whiteIcon ? "ic_notification" : "ic_launcher","drawable");
    }
}
