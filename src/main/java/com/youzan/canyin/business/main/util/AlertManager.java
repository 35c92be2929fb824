/*
 * Shows icon dialogs for order-notice, sound and printer alerts, each built from drawable and
 * string resources through DialogUtil.showIconDialog with false as the last argument. The
 * order-notice and printer alerts add a go-to-settings button whose listener opens a canyin URI
 * through the URL router, plus a not-now button with no listener. The two sound alerts show only a
 * single acknowledge button, with the second button text and both listeners passed as null. The
 * context must be able to resolve the resources and start navigation.
 */
package com.youzan.canyin.business.main.util;

import android.content.Context;
import android.content.Intent;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

public class AlertManager {
    /**
     * The context is final because the anonymous listener captures it and uses it later, when the
     * user taps the go-to-settings button.
     */
    public static void showOrderNoticeNotOpenAlert(final Context context) {
        DialogUtil.showIconDialog(context, R.drawable.ic_not_open_push_notice,
                context.getString(R.string.alert_title_order_notice_not_open),
                context.getString(R.string.alert_message_order_notice_not_open),
                context.getString(R.string.goto_set),
                context.getString(R.string.not_set_now),
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        ZanURLRouter.from(context).setAction(Intent.ACTION_VIEW)
                                .setUri(ZanRouterUri.scheme("canyin").host("settings")
                                        .path("notice"))
                                .navigate();
                    }
                }, null, false);
    }

    /**
     * 静音提醒
     *
     * @param context context
     */
    public static void showSoundSilenceAlert(Context context) {
        // Only one button text is given, so no second button text or listener reaches the dialog.
        DialogUtil.showIconDialog(context, R.drawable.ic_sound_silence,
                context.getString(R.string.alert_title_sound_silence),
                context.getString(R.string.alert_message_sound_silence),
                context.getString(R.string.know), null, null, null, false);
    }

    /**
     * 音量低提醒
     *
     * @param context context
     */
    public static void showSoundWeakAlert(Context context) {
        DialogUtil.showIconDialog(context, R.drawable.ic_sound_weak,
                context.getString(R.string.alert_title_sound_weak),
                context.getString(R.string.alert_message_sound_weak),
                context.getString(R.string.know), null, null, null, false);
    }

    /**
     * 小票打印机未连接提醒
     *
     * @param context context
     */
    public static void showPrinterNotConnectAlert(final Context context) {
        DialogUtil.showIconDialog(context, R.drawable.ic_not_connected_printer,
                context.getString(R.string.alert_title_printer_not_connect),
                context.getString(R.string.alert_message_printer_not_connect),
                context.getString(R.string.goto_set),
                context.getString(R.string.not_set_now),
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        ZanURLRouter.from(context)
                                .setAction(Intent.ACTION_VIEW)
                                .setUri(ZanRouterUri.scheme("canyin")
                                        .host("device").path("printer_list")).navigate();
                    }
                }, null, false);
    }
}
