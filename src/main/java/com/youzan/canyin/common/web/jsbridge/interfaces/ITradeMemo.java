/*
 * Host callback that GotoNativeSubscriber invokes with an order number from a page.
 */
package com.youzan.canyin.common.web.jsbridge.interfaces;

/**
 * <p>
 * 交易备注
 */

public interface ITradeMemo {

    void showTradeMemo(String orderNo);
}
