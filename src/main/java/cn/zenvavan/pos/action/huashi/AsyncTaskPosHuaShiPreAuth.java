/*
 * Runs a 预授权 in the background and returns the HuaShi channel's TradingItem, or failed(e) when
 * anything throws.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.action.AsyncTaskPos;

/** 预授权: params are the card, the amount in fen and the HuaShi channel. */
public class AsyncTaskPosHuaShiPreAuth extends AsyncTaskPos {

    public AsyncTaskPosHuaShiPreAuth(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // Here the channel is the last param (slot 2), unlike the void task; a wrong order
            // throws ClassCastException and ends in failed.
            return ((HuaShi) params[2]).doPreAuth((CardInfo) params[0], (String) params[1]);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
