package cn.zenvavan.pos.action.yitong;

import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.YiTong;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * 消费 with an IC card: params are the IPos, the YiTong channel, the amount in fen, the merchant
 * number and the terminal number.
 */
public class AsyncTaskYiTongConsumeByIC extends AsyncTaskPos {

    public AsyncTaskYiTongConsumeByIC(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            IPos pos = (IPos) params[0];
            YiTongCards.useNumbers(pos, (String) params[3], (String) params[4]);
            String amount = (String) params[2];
            // The same fen amount goes to the card read and to the request, so the card data and
            // the message agree on it.
            return ((YiTong) params[1]).doXiaoFei(pos.encrypt(YiTongCards.readIcCard(amount, pos)), amount);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
