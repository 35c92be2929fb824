// Plain stand-in for the Weibo SDK (not served): the app's handle on Weibo.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    /** Hands an intent from Weibo to the handler; false when the intent is not Weibo's. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);

    boolean isWeiboAppInstalled();
}
