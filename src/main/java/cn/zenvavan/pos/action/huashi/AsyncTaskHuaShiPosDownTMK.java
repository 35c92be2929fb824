package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * TMK下载: params are the HuaShi channel, the transfer key (hex) and the key card number (or null).
 */
public class AsyncTaskHuaShiPosDownTMK extends AsyncTaskPos {

    public AsyncTaskHuaShiPosDownTMK(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // params[1] is the transfer key and params[2] the key card number, passed on
            // unchanged. A wrong type reaches onFail through failed.
            return ((HuaShi) params[0]).doDownloadTMK((String) params[1], (String) params[2]);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
