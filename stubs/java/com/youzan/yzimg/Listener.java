// Stand-in for the maker's unserved com.youzan.yzimg library: hears whether a YzImgView load ended
// with the image shown or with a failure.
package com.youzan.yzimg;

public interface Listener {
    void onLoaded();

    void onFailed(Throwable throwable);
}
