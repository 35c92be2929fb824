/*
 * Host callback that PutDataSubscriber invokes with delivery-range values from a page.
 */
package com.youzan.canyin.common.web.jsbridge.interfaces;

/**
 * <p>
 * 外卖配送范围
 */

public interface IDeliveryRange {

    void setDeliveryRange(String scope, int cycleCount, String unit);

}
