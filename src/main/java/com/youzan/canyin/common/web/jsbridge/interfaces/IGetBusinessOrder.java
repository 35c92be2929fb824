/*
 * Host callback that PutDataSubscriber invokes with table and diancan ids from a page.
 */
package com.youzan.canyin.common.web.jsbridge.interfaces;

import android.content.Context;

/**
 * <p>
 * 得到订台订座信息
 */

public interface IGetBusinessOrder {

    void getBusinessOrder(Context context, String tableId, String diancanId);
}
