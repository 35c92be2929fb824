package cn.zenvavan.pos.action.yitong;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.YiTong;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * TMK下载 for a key card: params are the YiTong channel, the key card number, the merchant number
 * and the terminal number.
 */
public class AsyncTaskYiTongDownLoadTMK2 extends AsyncTaskPos {

    public AsyncTaskYiTongDownLoadTMK2(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // This is the same request as the NFC task, but the key card number comes in as a
            // String at params[1], so no reader is involved.
            return ((YiTong) params[0]).downTMKByCardId((String) params[1], (String) params[2], (String) params[3]);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
