/*
 * Runs a 签到 in the background and returns the YiTong channel's TradingItem, or failed(e) when
 * anything throws.
 */
package cn.zenvavan.pos.action.yitong;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.YiTong;
import cn.zenvavan.pos.action.AsyncTaskPos;

/** 签到: params are the YiTong channel and the operator. */
public class AsyncTaskYiTongSign extends AsyncTaskPos {

    public AsyncTaskYiTongSign(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // Channel first, then operator; a missing param or a wrong type throws inside the try
            // and ends in failed.
            return ((YiTong) params[0]).doQianDao((String) params[1]);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
