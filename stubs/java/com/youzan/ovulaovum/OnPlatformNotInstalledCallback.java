// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK: hears that the app of the
// chosen platform is not installed.
package com.youzan.ovulaovum;

public interface OnPlatformNotInstalledCallback {
    void onPlatformNotInstalled();
}
