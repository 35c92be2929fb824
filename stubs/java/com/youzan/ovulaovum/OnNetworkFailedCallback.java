// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK: hears that a share could not
// reach the network.
package com.youzan.ovulaovum;

public interface OnNetworkFailedCallback {
    void onNetworkFailed();
}
