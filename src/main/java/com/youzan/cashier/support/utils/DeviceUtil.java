package com.youzan.cashier.support.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.youzan.cashier.support.core.AidlConnection;
import com.youzan.cashier.support.core.ICashier;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.oem.sunmi.SunMiAidlPrinter;

public class DeviceUtil {

    /**
     * The printer built into this device: on a SunMi terminal, its printer service.
     */
    public static IPrinter createPrinter(Context context) {
        // The manufacturer is compared without regard to case.
        if ("SUNMI".equalsIgnoreCase(Build.MANUFACTURER)) {
            Intent intent = new Intent("woyou.aidlservice.jiuiv5.IWoyouService");
            // The package makes the intent explicit, which binding to a service requires from
            // Android 5.0 on.
            intent.setPackage("woyou.aidlservice.jiuiv5");
            return new SunMiAidlPrinter(new AidlConnection(context, intent), IPrinter.PagerType.PAGER_WIDTH_58);
        }
        // Every other manufacturer gets null, so callers must check the result.
        return null;
    }

    /**
     * No cash register is built into the supported devices.
     */
    public static ICashier createCashier(Context context) {
        return null;
    }
}
