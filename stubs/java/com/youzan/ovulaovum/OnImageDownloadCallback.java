// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK: hears whether the image of a
// share was downloaded.
package com.youzan.ovulaovum;

public interface OnImageDownloadCallback {
    void onDownloadSuccess();

    void onDownloadFailed();
}
