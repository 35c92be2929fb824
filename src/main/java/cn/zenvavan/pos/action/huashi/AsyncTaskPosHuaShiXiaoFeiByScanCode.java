package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * 消费 with a scanned payment code: params are the code, the amount in fen (an Integer) and the
 * HuaShi channel.
 */
public class AsyncTaskPosHuaShiXiaoFeiByScanCode extends AsyncTaskPos {

    public AsyncTaskPosHuaShiXiaoFeiByScanCode(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // String.valueOf turns the Integer amount into the fen String that doXiaoFeiByCode
            // takes, e.g. 1500 becomes "1500". A String amount passes through unchanged.
            return ((HuaShi) params[2]).doXiaoFeiByCode((String) params[0], String.valueOf(params[1]));
        } catch (Exception e) {
            return failed(e);
        }
    }
}
