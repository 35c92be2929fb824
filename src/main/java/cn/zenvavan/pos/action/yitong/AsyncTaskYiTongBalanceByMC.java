package cn.zenvavan.pos.action.yitong;

import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.YiTong;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * 余额查询 with a swiped card: params are the YiTong channel, the merchant number, the terminal number
 * and the IPos.
 */
public class AsyncTaskYiTongBalanceByMC extends AsyncTaskPos {

    public AsyncTaskYiTongBalanceByMC(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // Unlike the IC inquiry, the IPos is the last param here. The numbers are applied
            // before the swipe wait starts.
            IPos pos = (IPos) params[3];
            YiTongCards.useNumbers(pos, (String) params[1], (String) params[2]);
            return ((YiTong) params[0]).doChaXunYuE(pos.encrypt(YiTongCards.swipe()));
        } catch (Exception e) {
            return failed(e);
        }
    }
}
