package com.youzan.canyin.common.notice;

import com.youzan.canyin.core.utils.Prefs;

/**
 * The order-notice sound mode kept on the device: 1 plays the system sound with an order
 * notification, 0 leaves it to the human voice. Until the setting is loaded the mode is 1.
 */
public class OrderNoticePrefs {

    /**
     * The same key is used for writing and reading the mode.
     */
    private static final String KEY_ORDER_NOTIFICATION_SOUND = "order_notification_sound";

    public static void setOrderNotificationSound(int soundMode) {
        Prefs.getInstance().put(KEY_ORDER_NOTIFICATION_SOUND, soundMode);
    }

    public static int getSoundMode() {
        // Defaults to 1, the system sound, until a mode has been saved.
        return Prefs.getInstance().getPreferences().getInt(KEY_ORDER_NOTIFICATION_SOUND, 1);
    }
}
