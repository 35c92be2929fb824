package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * 退货 of a code payment: params are its reference number, the amount in fen and the HuaShi channel.
 */
public class AsyncTaskPosHuaShiRefund extends AsyncTaskPos {

    public AsyncTaskPosHuaShiRefund(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // The reference number picks the code payment being returned. The amount is a String
            // of fen, and failures come back through failed.
            return ((HuaShi) params[2]).doRefund((String) params[0], (String) params[1]);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
