package com.youzan.zanpush;

import android.os.Build;

/**
 * Picks the push service by the phone's maker: its own service on Xiaomi, Huawei (and Honor) and
 * Meizu phones, whose systems keep it running and show its notifications; Getui elsewhere.
 */
public class PlatformUtil {

    public static PushPlatform getPlatform() {
        // Build.MANUFACTURER is guarded against null. The name is lower-cased and matched as a
        // substring, so "HUAWEI", "Huawei" and "HONOR" all match.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("xiaomi")) {
            return PushPlatform.MI;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return PushPlatform.HUAWEI;
        } else if (maker.contains("meizu")) {
            return PushPlatform.FLYME;
        }
        // Any maker not matched above, including an empty one, falls to Getui.
        return PushPlatform.GETUI;
    }

    public static boolean isMiui() {
        return getPlatform() == PushPlatform.MI;
    }

    /**
     * Whether the system shows the push service's notification messages itself.
     */
    public static boolean isNotificationSupported() {
        // True for every service except Getui.
        return getPlatform() != PushPlatform.GETUI;
    }
}
