package cn.zenvavan.pos.action.yitong;

import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.YiTong;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * 消费撤销 with a swiped card: params are the merchant number, the terminal number, the IPos, the
 * YiTong channel and the sale's answer packet.
 */
public class AsyncTaskYiTongCheXiaoByMC extends AsyncTaskPos {

    public AsyncTaskYiTongCheXiaoByMC(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // The param order differs from the IC void: the numbers come first, then the IPos, the
            // channel and the sale packet.
            IPos pos = (IPos) params[2];
            YiTongCards.useNumbers(pos, (String) params[0], (String) params[1]);
            // A swipe needs no amount, so unlike the IC void the packet is only passed through,
            // not decoded.
            return ((YiTong) params[3]).doXiaoFeiCheXiao(pos.encrypt(YiTongCards.swipe()), (byte[]) params[4]);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
