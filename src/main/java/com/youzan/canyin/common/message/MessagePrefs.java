/*
 * Reads and writes three message-alert switches: mobile notification, sound and vibration. Each is
 * stored as a boolean under a fixed key. Getters read the application's default SharedPreferences
 * and treat a missing key as enabled. Setters write through Prefs.getInstance() instead.
 */
package com.youzan.canyin.common.message;

import android.content.SharedPreferences;

import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.utils.Prefs;

public class MessagePrefs {
    public static boolean isMobileNotificationEnabled() {
        // Because reads and writes go through different objects, a value set here is only seen by
        // the getter if Prefs writes to these same default preferences.
        return getDefaultPrefs().getBoolean("message_mobile_notification", true);
    }

    public static void setMobileNotificationEnabled(boolean enable) {
        Prefs.getInstance().put("message_mobile_notification", enable);
    }

    public static boolean isSoundAlertEnabled() {
        return getDefaultPrefs().getBoolean("message_sound_alert", true);
    }

    public static void setSoundAlertEnabled(boolean enable) {
        Prefs.getInstance().put("message_sound_alert", enable);
    }

    public static boolean isVibrateAlertEnabled() {
        return getDefaultPrefs().getBoolean("message_vibrate_alert", true);
    }

    public static void setVibrateAlertEnabled(boolean enable) {
        Prefs.getInstance().put("message_vibrate_alert", enable);
    }

    private static SharedPreferences getDefaultPrefs() {
        return BaseApplication.instance().defaultPrefs();
    }
}
