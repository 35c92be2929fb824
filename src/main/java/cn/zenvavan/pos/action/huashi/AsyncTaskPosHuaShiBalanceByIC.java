package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * 余额查询 with an IC card: params are the IPos that encrypts the PIN, the HuaShi channel, the card's
 * data as UnionPayCard reads it and the PIN (or null).
 */
public class AsyncTaskPosHuaShiBalanceByIC extends AsyncTaskPos {

    public AsyncTaskPosHuaShiBalanceByIC(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            CardInfo card = new CardInfo();
            // The card is built from the IC data. A null PIN is passed on as null.
            card.setIcCardData((String) params[2]);
            card.pin = (String) params[3];
            // Passed through IPos.encrypt before the channel sees it, so the PIN is encrypted by
            // the IPos rather than by HuaShi.
            return ((HuaShi) params[1]).doChaXunYuE(((IPos) params[0]).encrypt(card));
        } catch (Exception e) {
            return failed(e);
        }
    }
}
