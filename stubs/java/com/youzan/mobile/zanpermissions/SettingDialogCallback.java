// Stand-in for the maker's unserved com.youzan.mobile.zanpermissions library: hears the button the
// user chose in the settings dialog of ZanPermissions.checkDeniedPermissionsNeverAskAgain.
package com.youzan.mobile.zanpermissions;

public interface SettingDialogCallback {
    void onPositiveClick();

    void onNegativeClick();
}
