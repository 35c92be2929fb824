/*
 * Host callback that GotoNativeSubscriber invokes to open order details from a page.
 */
package com.youzan.canyin.common.web.jsbridge.interfaces;

import android.content.Context;

/**
 * <p>
 * 约点订单详情的 interface
 */

public interface IGotoOrderDetail {

    void gotoOrderDetail(Context context);
}
