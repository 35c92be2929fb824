/*
 * Runs a HuaShi balance query off the main thread, with params[1] the channel and params[0] the
 * card. Any exception, a wrong parameter type included, goes through failed, so the listener gets
 * onFail without an item.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.action.AsyncTaskPos;

/** 余额查询: params are the card and the HuaShi channel. */
public class AsyncTaskPosHuaShiBalance extends AsyncTaskPos {

    public AsyncTaskPosHuaShiBalance(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            return ((HuaShi) params[1]).doChaXunYuE((CardInfo) params[0]);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
