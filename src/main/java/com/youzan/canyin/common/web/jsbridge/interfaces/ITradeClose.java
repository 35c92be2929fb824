package com.youzan.canyin.common.web.jsbridge.interfaces;

/**
 * <p>
 * 交易关闭
 */

public interface ITradeClose {

    /**
     * 交易关闭 bridge 回调
     */
    void closeTrade();

}
