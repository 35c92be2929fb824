package cn.zenvavan.pos.action.yitong;

import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.YiTong;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * 余额查询 with an IC card: params are the IPos, the YiTong channel, the merchant number and the
 * terminal number.
 */
public class AsyncTaskYiTongBalanceByIC extends AsyncTaskPos {

    public AsyncTaskYiTongBalanceByIC(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            IPos pos = (IPos) params[0];
            // useNumbers runs before the read because readIcCard hands pos's terminal and merchant
            // numbers to the reader.
            YiTongCards.useNumbers(pos, (String) params[2], (String) params[3]);
            // An inquiry moves no money, so the IC card is read for amount "0".
            return ((YiTong) params[1]).doChaXunYuE(pos.encrypt(YiTongCards.readIcCard("0", pos)));
        } catch (Exception e) {
            return failed(e);
        }
    }
}
