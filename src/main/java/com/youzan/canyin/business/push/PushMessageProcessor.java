package com.youzan.canyin.business.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.AccountsManager;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.message.MessagePrefs;
import com.youzan.canyin.common.notice.OrderNoticePrefs;
import com.youzan.canyin.core.base.LocalNotification;
import com.youzan.router.Navigator;
import com.youzan.zanpush.BusinessMessageProcessor;
import com.youzan.zanpush.LogUtil;

/**
 * The app's push messages. A message's body is a JSON object: "type" (trade: an order; notice,
 * reminder; else a plain push), "kdt_id" (the shop it is for), "title", "content", "url" (the link
 * of the screen that a tap opens: an order, a web page), and for an order "sound" (its voice file,
 * e.g. trade_takeaway.mp3), "business_type" (takeaway, diancan, diancanFinish, qrcode) and
 * "business_unique_no" (the order's number).
 * A message is dropped while nobody is logged in, when it names another shop than the chosen one,
 * and when its body is no such object.
 */
public class PushMessageProcessor implements BusinessMessageProcessor {

    private static final String TYPE_TRADE = "trade";
    private static final String TYPE_NOTICE = "notice";
    private static final String TYPE_REMINDER = "reminder";

    /**
     * The app shows the message: a notification, the order's voice, and the order printed.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, String content, String platform) {
        Message message = parse(context, content, platform);
        if (message == null) {
            return;
        }
        if (MessagePrefs.isMobileNotificationEnabled()) {
            // Each kind has a base id plus a running static count, so a new notification never
            // replaces an earlier one.
            int notificationId = nextNotificationId(message);
            // Each notification's Intent has data of its own, so each keeps its own pending intent.
            Intent intent = openIntent(context, message);
            intent.setData(intent.getData().buildUpon().appendQueryParameter("notification", String.valueOf(notificationId)).build());
            NotificationUtil.showNotification(context, message.title, message.title, message.content,
                    intent, notificationId, message.isOrder());
            // The voice only plays with notifications on; printing below does not depend on that
            // setting.
            playOrderVoice(context, message);
        }
        autoPrint(context, message);
    }

    /**
     * The push service showed the notification itself.
     */
    @Override
    public void onNotificationMessageArrived(Context context, String content, String platform) {
        Message message = parse(context, content, platform);
        if (message == null) {
            return;
        }
        if (MessagePrefs.isMobileNotificationEnabled()) {
            playOrderVoice(context, message);
        }
        autoPrint(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, String content, String platform) {
        Message message = parse(context, content, platform);
        if (message != null) {
            context.startActivity(openIntent(context, message));
        }
    }

    private static Message parse(Context context, String content, String platform) {
        // Checked first, so nothing is parsed, shown or printed while logged out.
        if (!AccountsManager.isLoggedIn(context)) {
            LogUtil.info("push message from " + platform + " while logged out, dropped");
            return null;
        }
        Message message;
        try {
            // An empty body gives null rather than an exception, and that is handled below.
            message = new Gson().fromJson(content, Message.class);
        } catch (JsonParseException e) {
            LogUtil.error("push message from " + platform + " unreadable: " + content, e);
            return null;
        }
        // && binds before ||: a missing kdt_id reads as 0 and is accepted for any shop.
        if (message == null || message.kdtId != 0 && message.kdtId != ShopUtils.getKdtId()) {
            LogUtil.info("push message from " + platform + " not for this shop, dropped");
            return null;
        }
        return message;
    }

    /**
     * The main screen (its orders tab for an order), which opens the message's link.
     */
    private static Intent openIntent(Context context, Message message) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("canyin://app/main"));
        // The package keeps the link resolving inside this app.
        intent.setPackage(context.getPackageName());
        // NEW_TASK is required when starting from a context that is not an activity; CLEAR_TOP
        // reuses a main screen already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (message.isOrder()) {
            intent.putExtra("EXTRA_GOTO_TAB", "TAB_CONTENT_TRADE");
        }
        if (!TextUtils.isEmpty(message.url)) {
            intent.putExtra("LocalNotification", new LocalNotification(message.url));
        }
        return intent;
    }

    private static int nextNotificationId(Message message) {
        if (message.isOrder()) {
            return NotificationUtil.TRADE_NOTIFICATION_ID + NotificationUtil.tradeNotificationCount++;
        } else if (TYPE_NOTICE.equals(message.type)) {
            return NotificationUtil.NOTICE_NOTIFICATION_ID + NotificationUtil.noticeCount++;
        } else if (TYPE_REMINDER.equals(message.type)) {
            return NotificationUtil.REMINDER_NOTIFICATION_ID + NotificationUtil.reminderNotificationCount++;
        }
        return NotificationUtil.PUSH_NOTIFICATION_ID + NotificationUtil.pushNotificationCount++;
    }

    /**
     * Sound mode 1 leaves the order's sound to the notification (the system's); else the order's
     * own voice plays.
     */
    private static void playOrderVoice(Context context, Message message) {
        // A message without a sound name plays nothing.
        if (!message.isOrder() || !MessagePrefs.isSoundAlertEnabled() || OrderNoticePrefs.getSoundMode() == 1
                || message.sound == null) {
            return;
        }
        int soundResId = NotificationUtil.getSoundResId(context, message.sound);
        // -1 means the name matches no sound resource.
        if (soundResId != -1) {
            context.startService(new Intent(context, PlaySoundService.class).putExtra("sound_res_id", soundResId));
        }
    }

    /**
     * Each printer prints the order if its settings take the order's kind (AutoPrintService).
     */
    private static void autoPrint(Context context, Message message) {
        // Printing needs the order number; businessType is passed even when null.
        if (message.isOrder() && !TextUtils.isEmpty(message.businessUniqueNo)) {
            Navigator.invoke("autoPrintOrder", context, message.businessUniqueNo, message.businessType);
        }
    }

    private static class Message {
        @SerializedName("type")
        String type;
        /**
         * A long that defaults to 0 when the field is missing, which parse treats as any shop.
         */
        @SerializedName("kdt_id")
        long kdtId;
        @SerializedName("title")
        String title;
        @SerializedName("content")
        String content;
        @SerializedName("url")
        String url;
        @SerializedName("sound")
        String sound;
        @SerializedName("business_type")
        String businessType;
        @SerializedName("business_unique_no")
        String businessUniqueNo;

        boolean isOrder() {
            return TYPE_TRADE.equals(type);
        }
    }
}
