package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * 消费 with an Alipay or WeChat payment code: params are the code, the amount in fen and the HuaShi
 * channel.
 */
public class AsyncTaskPosHuaShiPayByZhiFuBaoOrWeiXin extends AsyncTaskPos {

    public AsyncTaskPosHuaShiPayByZhiFuBaoOrWeiXin(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // The code comes first, then the amount as a String of fen, with the channel last.
            // Both this and the scan-code task end in doXiaoFeiByCode.
            return ((HuaShi) params[2]).doXiaoFeiByCode((String) params[0], (String) params[1]);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
