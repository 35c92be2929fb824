package com.youzan.canyin.business.asset.common.constans;

/**
 * 财务相关订单类型
 */
public interface OrderType {
}
