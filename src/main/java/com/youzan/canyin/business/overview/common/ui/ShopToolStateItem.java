package com.youzan.canyin.business.overview.common.ui;

/**
 * Holds the printer, auto-receive and auto-call-delivery states, each defaulting to 0.
 */
public class ShopToolStateItem {
    public int printerState = 0;
    public int autoReceiveOrderState = 0;
    public int autoCallDeliveryState = 0;
}
