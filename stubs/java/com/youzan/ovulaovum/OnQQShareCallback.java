// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK: hears the outcome of a QQ or
// QZone share.
package com.youzan.ovulaovum;

import com.tencent.tauth.UiError;

public interface OnQQShareCallback {
    void onComplete(Object response);

    void onCancel();

    void onError(UiError error);
}
