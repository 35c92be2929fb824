/*
 * Host callback that PutDataSubscriber invokes to hand over a url from a page.
 */
package com.youzan.canyin.common.web.jsbridge.interfaces;

import android.content.Context;

/**
 * <p>
 * 获取 Url
 */

public interface IFetchUrl {

    void fetchUrl(Context context, String url);
}
