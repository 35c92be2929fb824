// Stand-in for the maker's unserved com.youzan.mobile.zanpermissions library: hears which
// permissions of a request were granted and which denied.
package com.youzan.mobile.zanpermissions;

import java.util.List;

public interface PermissionCallbacks {
    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
