// Plain stand-in for Huawei HMS (not served). The HMS service of this device is always there and
// up to date, so no connection fails and there is nothing to resolve: only a missing service (1)
// would be an error the user could resolve, and resolving starts nothing.
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == 1;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
