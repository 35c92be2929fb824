package com.youzan.canyin.business.orders.common.event;

/**
 * 订单搜索事件
 */
public class OrderSearchEvent {
}
