package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * One look at a code payment: params are its reference number, its amount in fen and the HuaShi
 * channel.
 */
public class AsyncTaskPosHuaShiCheckResultOnce extends AsyncTaskPos {

    public AsyncTaskPosHuaShiCheckResultOnce(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // Here the channel is last, at params[2], and both the reference and the amount are
            // Strings. The task calls checkResult once; any repeat is up to the caller.
            return ((HuaShi) params[2]).checkResult((String) params[0], (String) params[1]);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
