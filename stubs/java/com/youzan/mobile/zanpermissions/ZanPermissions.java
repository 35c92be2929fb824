// Stand-in for the maker's unserved com.youzan.mobile.zanpermissions library: checks and requests
// runtime permissions and sorts the answers out to PermissionCallbacks and to the host's
// @AfterPermissionGranted methods.
package com.youzan.mobile.zanpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ZanPermissions {

    private ZanPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... perms) {
        if (hasPermissions(activity, perms)) {
            grantedAll(activity, requestCode, perms);
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... perms) {
        if (hasPermissions(fragment.getActivity(), perms)) {
            grantedAll(fragment, requestCode, perms);
        } else {
            fragment.requestPermissions(perms, requestCode);
        }
    }

    private static void grantedAll(Object host, int requestCode, String[] perms) {
        int[] results = new int[perms.length];
        onRequestPermissionsResult(requestCode, perms, results, host);
    }

    /**
     * Hands a permission answer to each receiver: granted and denied lists to PermissionCallbacks,
     * and, when all were granted, a run of the receiver's @AfterPermissionGranted(requestCode) methods.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> type = receiver.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation != null && annotation.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** True when one of perms is denied and the system will no longer ask for it. */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (!hasPermissions(activity, perm) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean somePermissionPermanentlyDenied(Fragment fragment, List<String> perms) {
        for (String perm : perms) {
            if (!hasPermissions(fragment.getActivity(), perm) && !fragment.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When a denied permission can no longer be asked for, shows the settings dialog with these
     * texts and returns true; otherwise returns false.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(Activity activity, String rationale, int positiveButton,
                                                              int negativeButton, List<String> perms,
                                                              final SettingDialogCallback callback) {
        if (!somePermissionPermanentlyDenied(activity, perms)) {
            return false;
        }
        new AppSettingsDialog.Builder(activity)
                .setRationale(rationale)
                .setPositiveButton(positiveButton)
                .setNegativeButton(negativeButton)
                .setRationaleCallbacks(new RationaleCallbacks() {
                    @Override
                    public void onRationaleAccepted() {
                        callback.onPositiveClick();
                    }

                    @Override
                    public void onRationaleDenied() {
                        callback.onNegativeClick();
                    }
                })
                .build()
                .show();
        return true;
    }
}
