package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * 消费: params are the card (PIN encrypted by the IPos), the HuaShi channel and the amount in fen.
 */
public class AsyncTaskPosHuaShiConsume extends AsyncTaskPos {

    public AsyncTaskPosHuaShiConsume(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // The channel is params[1] and the amount params[2], a String of fen such as "1500"
            // for 15.00 yuan. Failures come back through failed.
            return ((HuaShi) params[1]).doXiaoFei((CardInfo) params[0], (String) params[2]);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
