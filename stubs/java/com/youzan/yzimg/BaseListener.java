// Stand-in for the maker's unserved com.youzan.yzimg library: hears the decoded bitmap of a
// YzImg.loadBitmap call, on the main thread.
package com.youzan.yzimg;

import android.graphics.Bitmap;

public abstract class BaseListener {
    /** The bitmap is the listener's own copy and stays valid after the call. */
    public abstract void onBitmapLoaded(Bitmap bitmap);

    public abstract void onLoadFailed(Throwable throwable);
}
