package cn.zenvavan.pos.action.yitong;

import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.YiTong;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * 消费撤销 with an IC card: params are the IPos, the YiTong channel, the merchant number, the terminal
 * number and the sale's answer packet.
 */
public class AsyncTaskYiTongCheXiaoByIC extends AsyncTaskPos {

    public AsyncTaskYiTongCheXiaoByIC(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            IPos pos = (IPos) params[0];
            YiTong yt = (YiTong) params[1];
            byte[] sale = (byte[]) params[4];
            // useNumbers comes before the card read, which passes pos's terminal and merchant
            // numbers to the reader.
            YiTongCards.useNumbers(pos, (String) params[2], (String) params[3]);
            // The card is read for the amount in entry 4 of the decoded sale packet, so the read
            // matches the sale being undone.
            String amount = yt.decode(sale).body.get(4);
            return yt.doXiaoFeiCheXiao(pos.encrypt(YiTongCards.readIcCard(amount, pos)), sale);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
