// Plain stand-in for the Weibo SDK (not served): Weibo is never installed here, so the handle says
// so and no intent is Weibo's.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                return false;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                // Unlike Weibo's SDK, false even when installed.
                return false;
            }
        };
    }
}
