package cn.zenvavan.pos.action.huashi;

import android.os.Bundle;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.action.AsyncTaskPos;
import cn.zenvavan.pos.vo.HuaShiData;

/**
 * 预授权完成: params are the HuaShi channel, the pre-authorisation (HuaShiData), a Bundle whose
 * EXTRA_AMOUNT is the amount in fen (the pre-authorised amount when absent) and the card.
 */
public class AsyncPosHuaShiPreAuthFinish extends AsyncTaskPos {

    public static final String EXTRA_AMOUNT = "amount";

    public AsyncPosHuaShiPreAuthFinish(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // The params order is channel, pre-authorisation, Bundle, card. A wrong type throws
            // ClassCastException, which reaches the listener through failed.
            HuaShiData preAuth = (HuaShiData) params[1];
            Bundle extras = (Bundle) params[2];
            // A null Bundle or a missing EXTRA_AMOUNT falls back to the pre-authorised amount.
            String amount = extras == null ? null : extras.getString(EXTRA_AMOUNT);
            return ((HuaShi) params[0]).doPreAuthFinish((CardInfo) params[3], preAuth.getDown(),
                    amount == null ? preAuth.getAmount() : amount);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
