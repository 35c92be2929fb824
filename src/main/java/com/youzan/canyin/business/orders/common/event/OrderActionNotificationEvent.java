/*
 * Event posted after an order action so that lists can refresh. Each constructor fills only its
 * own fields, so success otherwise stays false and message or data stay null.
 */
package com.youzan.canyin.business.orders.common.event;

/**
 * 订单操作之后发送这个通知，用于刷新列表
 */
public class OrderActionNotificationEvent<T> {
    /**
     * 操作是否成功
     */
    @SuppressWarnings("unused")
    public boolean success;
    /**
     * 消息内容
     */
    public String message;

    /**
     * 订单数据
     */
    @SuppressWarnings("unused")
    public T data;

    public OrderActionNotificationEvent(boolean success) {
        this.success = success;
    }

    public OrderActionNotificationEvent(T data, String message) {
        this.data = data;
        this.message = message;
    }

    public OrderActionNotificationEvent(T data) {
        this.data = data;
    }
}
