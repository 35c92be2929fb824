package com.youzan.canyin.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.youzan.canyin.core.R;

/**
 * Opens links inside the app: canyin:// routes and web pages are both ACTION_VIEW intents limited
 * to the app's package, so the manifest's intent-filters pick the screen (web pages the web view
 * screen, which reads the link from the data or from {@link #EXTRA_WEBVIEW_LINK_URL}).
 */
public class ActionUtil {

    public static final String EXTRA_WEBVIEW_LINK_URL = "webview_link_url";

    /**
     * Broadcast (local) on which every open {@link com.youzan.canyin.core.base.activity.BaseActivity}
     * finishes.
     */
    public static final String ACTION_FINISH_ACTIVITIES = "com.youzan.canyin.action.FINISH_ACTIVITIES";

    /**
     * False when the link is empty or no screen of the app takes it.
     */
    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The link is trimmed for both the data and the extra, so both carry the same text.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        // Limits resolution to the app's own activities. A link that no screen of the app takes
        // throws ActivityNotFoundException rather than opening another app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_WEBVIEW_LINK_URL, url.trim());
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context, such as the application, requires
            // a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Finishes every open activity of the app, so that the screen opened next is the only one.
     */
    public static void finishActivities(Context context) {
        // A local broadcast: only receivers registered with LocalBroadcastManager in this process
        // get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_FINISH_ACTIVITIES));
    }

    /**
     * Actions to run when the main screen is entered from the launcher; the app registers none.
     */
    public static void runStartupActions(Activity activity) {
    }

    public static void showMemo(Context context, String memo) {
        DialogUtil.showMessageDialog(context, memo, R.string.confirm, true);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
