package com.youzan.canyin.business.main.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.NotificationManagerCompat;

import com.youzan.canyin.business.main.util.AlertManager;
import com.youzan.canyin.common.message.MessagePrefs;
import com.youzan.cashier.support.DeviceManager;

/**
 * Checks, each time the main screen shows, what would keep a merchant from hearing or printing new
 * orders, and alerts through AlertManager.
 */
public class StateChecker {

    /** DeviceManager.getPrinters conditions: online, enabled. */
    private static final int PRINTERS_ONLINE = 2;
    private static final int PRINTERS_ENABLED = 8;

    /**
     * Alerts when printers are set up and enabled but none of them is connected.
     */
    public static void checkAvailablePrinters(Context context) {
        DeviceManager deviceManager = DeviceManager.getInstance();
        if (deviceManager != null && !deviceManager.getPrinters(PRINTERS_ENABLED).isEmpty()
                && deviceManager.getPrinters(PRINTERS_ONLINE).isEmpty()) {
            AlertManager.showPrinterNotConnectAlert(context);
        }
    }

    /**
     * Alerts when the system blocks the app's notifications; true when it did.
     */
    public static boolean alertIfNoticeDisabled(Context context) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            AlertManager.showOrderNoticeNotOpenAlert(context);
            return true;
        }
        return false;
    }

    /**
     * Alerts when the notification sound is off (silent or vibrate mode), or when its volume is
     * below the given share of the maximum; true when it did.
     */
    public static boolean alertIfBelowRatio(Context context, double ratio) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            AlertManager.showSoundSilenceAlert(context);
            return true;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        if (max > 0 && audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) < max * ratio) {
            AlertManager.showSoundWeakAlert(context);
            return true;
        }
        return false;
    }

    /**
     * Alerts when the merchant turned off the app's order notifications in its settings; true
     * when it did.
     */
    public static boolean alertIfMessageDisabled(Context context) {
        if (!MessagePrefs.isMobileNotificationEnabled()) {
            AlertManager.showOrderNoticeNotOpenAlert(context);
            return true;
        }
        return false;
    }
}
