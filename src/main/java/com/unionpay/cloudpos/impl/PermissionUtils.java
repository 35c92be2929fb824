/*
 * Checks whether the app's package declares a given permission in its requested permissions list.
 * One method returns a boolean; the other throws DeviceException with code -5 when the permission
 * is absent. Both share one lookup that reads the package name from POSTerminalImpl.appContext.
 */
package com.unionpay.cloudpos.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unionpay.cloudpos.DeviceException;

public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission,
                                        boolean ischeck) throws DeviceException {

        // Any exception from the lookup is swallowed and reported as false, so this never throws
        // despite its signature.
        boolean result = false;
        try {
            result = isPermissionRequested(context, permission);
            Log.i(POSTerminalImpl.TAG, "checkPermission result:" + result);
        } catch (Exception e) {
        }
        return result;
    }


    public static boolean enforcePermission(Context context, String permission) throws DeviceException {
        boolean permissiondo = false;
        try {
            permissiondo = isPermissionRequested(context, permission);
            Log.i(POSTerminalImpl.TAG, "checkPermission  permissiondo:" + permissiondo);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup and an absent permission both give code -5, so callers cannot tell
            // them apart.
            throw new DeviceException(-5);
        }
        if (!permissiondo) {
            throw new DeviceException(-5);
        }
        return true;
    }

    private static boolean isPermissionRequested(Context context, String permission) {

        boolean hasPermission = false;

        PackageManager pm = context.getPackageManager();
        try {
            // The package name is taken from the static appContext, which stays null until
            // POSTerminalImpl.getDevice has run, so a call before that throws.
            PackageInfo packInfo = pm.getPackageInfo(POSTerminalImpl.appContext.getApplicationInfo().packageName,
                    PackageManager.GET_PERMISSIONS);
            // requestedPermissions lists what the package declares, not what was granted at
            // runtime. A null list or a package that is not found gives false.
            String[] permissionStrings = packInfo.requestedPermissions;
            if (permissionStrings != null) {
                for (String pm2 : permissionStrings) {
                    if (permission.equals(pm2)) {
                        hasPermission = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return hasPermission;
    }
}
