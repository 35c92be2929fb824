// Stand-in for the maker's unserved com.youzan.mobile.zanpermissions library: hears the button the
// user chose in an AppSettingsDialog.
package com.youzan.mobile.zanpermissions;

public interface RationaleCallbacks {
    void onRationaleAccepted();

    void onRationaleDenied();
}
