/*
 * Runs a 消费撤销 in the background and returns the HuaShi channel's TradingItem, or failed(e) when
 * anything throws.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * 消费撤销: params are the card, the HuaShi channel and the sale's answer packet (TradingItem.down).
 */
public class AsyncTaskPosHuaShiCheXiao extends AsyncTaskPos {

    public AsyncTaskPosHuaShiCheXiao(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // Channel in slot 1, card in slot 0; a swapped or short params array throws here and
            // ends in failed.
            return ((HuaShi) params[1]).doXiaoFeiCheXiao((CardInfo) params[0], (byte[]) params[2]);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
