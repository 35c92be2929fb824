/*
 * Builds one plain-text send intent carrying the log, with the log title as its subject. It either
 * aims that intent at the app named by WECHAT_PACKAGE or retypes it for mail. Each send checks
 * that some activity can take the intent and shows a toast instead when none can.
 */
package com.youzan.check.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.youzan.check.R;

/**
 * Hands the diagnosis log on: to WeChat or a mail app by a share intent, or to the clipboard.
 */
public class Tools {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void sendWeChat(Activity activity, String log) {
        // The intent is pinned to that one package, so no chooser is shown.
        Intent intent = textIntent(activity, log).setPackage(WECHAT_PACKAGE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, R.string.network_check_no_wechat, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(intent);
    }

    public static void sendEmail(Activity activity, String log) {
        // Replaces the text/plain type so that mail apps answer, and the chooser lets the user
        // pick one.
        Intent intent = textIntent(activity, log).setType("message/rfc822");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, R.string.network_check_no_email, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.network_check_send_email)));
    }

    public static void copyLog(Activity activity, String log) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the same title used as the mail subject.
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.network_check_log_title), log));
        Toast.makeText(activity, R.string.network_check_copied, Toast.LENGTH_SHORT).show();
    }

    private static Intent textIntent(Activity activity, String log) {
        return new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.network_check_log_title))
                .putExtra(Intent.EXTRA_TEXT, log);
    }
}
