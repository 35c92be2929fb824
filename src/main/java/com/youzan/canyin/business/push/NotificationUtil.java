/*
 * Posts and clears the app's status-bar notifications through one NotificationManager, fetched
 * from the application context when the class loads. showNotification builds each notification
 * with a tap intent, icons, auto-cancel and optional sound or vibration taken from message
 * preferences. cancelAllNotifications treats the public counters as the number of ids used above
 * each category's base id. It cancels the shared id plus that many ids above every base, then
 * zeroes the counters. getSoundResId maps a known sound file name to its raw resource.
 */
package com.youzan.canyin.business.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RawRes;
import android.support.v4.app.NotificationCompat;

import com.youzan.canyin.common.message.MessagePrefs;
import com.youzan.canyin.common.notice.OrderNoticePrefs;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.utils.Res;

public class NotificationUtil {
    /**
     * 交易消息的总数
     */
    public static int tradeNotificationCount = 0;

    /**
     * push消息的总数
     */
    public static int pushNotificationCount = 0;

    /**
     * 公告消息的总数
     */
    public static int noticeCount = 0;

    /**
     * 提醒消息的总数
     */
    public static int reminderNotificationCount = 0;

    /**
     * 所有消息的提示id
     */
    public static final int ALL_NOTIFICATION_ID = 1;

    /**
     * 交易消息的提示id
     */
    public static final int TRADE_NOTIFICATION_ID= 10;

    /**
     * push消息的提示id
     */
    public static final int PUSH_NOTIFICATION_ID = 200;

    /**
     * 公告消息的提示id
     */
    public static final int NOTICE_NOTIFICATION_ID = 300;

    /**
     * 提醒消息的提示id
     */
    public static final int REMINDER_NOTIFICATION_ID = 400;

    /**
     * Resolved once at class load from the BaseApplication context; both methods that use it check
     * it for null and skip all work when it is missing.
     */
    private static NotificationManager notificationManager = (NotificationManager) BaseApplication.instance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);;

    /**
     * 通过notification显示消息
     * @param title 显示的通知标题
     * @param content 显示的通知内容
     * @param intent 点击时的Intent
     * @param notificationId notification id
     * @param isOrder 是否是交易提醒类消息，用于判断是否需要执行声音提醒
     */
    public static void showNotification(
            Context context, String ticker, String title, String content, Intent intent, int notificationId, boolean isOrder) {
        if (notificationManager != null) {
            // The request code is the notification id, so FLAG_UPDATE_CURRENT replaces the extras
            // only of an earlier pending intent posted under the same id.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
            );

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // The large icon always decodes the ic_launcher drawable, while the small icon depends
            // on API level; setDefaults(0) starts with no default sound, vibration or lights, and
            // the checks below add sound back only when preferences allow.
            builder.setSmallIcon(getSmallIconRes(context))
                    .setLargeIcon(BitmapFactory.decodeResource(
                                    context.getResources(),
                                    Res.getIdentifier(context, "ic_launcher", "drawable")
                            )
                    )
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setTicker(ticker)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(0)
                    .setAutoCancel(true)
                    .setOngoing(false);

            // With sound alerts enabled, ordinary messages always get the default sound, while
            // order messages get it only when the order notice sound mode is 1; with sound alerts
            // disabled no sound is set.
            if (MessagePrefs.isSoundAlertEnabled()) {
                if (isOrder) {
                    if (OrderNoticePrefs.getSoundMode() == 1) {
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                    }
                } else {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                }
            }

            if (MessagePrefs.isVibrateAlertEnabled()) {
                // Vibration pattern in milliseconds: start at once, vibrate 300, pause 200,
                // vibrate 300; it is applied independently of the sound settings.
                builder.setVibrate(new long[] {0, 300, 200, 300});
            }

            Notification notification = builder.build();
            // Posting again with the same id replaces the earlier notification rather than adding
            // another.
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * 取消所有的提示
     */
    public static void cancelAllNotifications() {
        if (notificationManager != null) {
            // ALL_NOTIFICATION_ID is cancelled on its own; each category then cancels ids from its
            // base through base + count - 1, e.g. a trade count of 3 cancels 10, 11 and 12.
            notificationManager.cancel(ALL_NOTIFICATION_ID);
            for (int i = 0; i < tradeNotificationCount; ++i) {
                notificationManager.cancel(NotificationUtil.TRADE_NOTIFICATION_ID + i);
            }
            for (int i = 0; i < pushNotificationCount; ++i) {
                notificationManager.cancel(NotificationUtil.PUSH_NOTIFICATION_ID + i);
            }
            for (int i = 0; i < noticeCount; ++i) {
                notificationManager.cancel(NotificationUtil.NOTICE_NOTIFICATION_ID + i);
            }
            for (int i=0; i < reminderNotificationCount; ++i) {
                notificationManager.cancel(NotificationUtil.REMINDER_NOTIFICATION_ID + i);
            }

            // Counters are zeroed only after cancelling; when the manager is null they are left
            // unchanged.
            resetTradeCount();
            resetPushCount();
            resetNoticeCount();
            resetReminderCount();
        }
    }

    private static int getSmallIconRes(Context context) {
        // Android 5.0 (API 21) and later use the ic_notification drawable as the small icon; older
        // versions fall back to ic_launcher.
        boolean atLeast21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        String iconName = atLeast21 ? "ic_notification" : "ic_launcher";

        return Res.getIdentifier(context, iconName, "drawable");
    }

    private static void resetTradeCount() {
        tradeNotificationCount = 0;
    }

    private static void resetPushCount() {
        pushNotificationCount = 0;
    }

    private static void resetNoticeCount() {
        noticeCount = 0;
    }

    private static void resetReminderCount() {
        reminderNotificationCount = 0;
    }

    /**
     * 通过给定的文件名来获取资源id
     * @param soundPath 要获取资源音频文件的相对路径
     * @return 资源id
     */
    @RawRes
    public static int getSoundResId(Context context, final String soundPath) {
        // Only the four exact file names below map to raw resources; any other name returns -1,
        // and a null soundPath throws NullPointerException from the string switch.
        int res = -1;
        switch (soundPath) {
            case "trade_takeaway.mp3":
                res = R.raw.trade_takeaway;

                break;

            case "trade_diancan.mp3":
                res = R.raw.trade_diancan;

                break;

            case "trade_diancan_addfood.mp3":
                res = R.raw.trade_diancan_addfood;

                break;

            case "trade_scanpay.mp3":
                res =R.raw.trade_scanpay;

                break;

            default:
                break;
        }

        return res;
    }
}
