/*
 * Plays the device's default notification sound once, using the BaseApplication instance as the
 * context for the ringtone lookup.
 */
package com.youzan.canyin.common.message;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.youzan.canyin.core.app.BaseApplication;

public class MessageAlertUtil {
    public static void playAlertSound() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(BaseApplication.instance(), notification);
            // Any Exception thrown here is caught and only printed, including one from a null
            // Ringtone when none can be loaded, so the caller carries on without sound.
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
