package cn.zenvavan.pos.action.yitong;

import android.nfc.tech.IsoDep;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.YiTong;
import cn.zenvavan.pos.action.AsyncTaskPos;

import com.unionpay.cloudpos.impl.HEX;

/**
 * TMK下载 for the key card on the NFC reader, known by its tag id: params are the YiTong channel,
 * the card, the merchant number, the terminal number and the operator.
 */
public class AsyncTaskYiTongDownLoadTMK extends AsyncTaskPos {

    public AsyncTaskYiTongDownLoadTMK(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            // params[1] must be an IsoDep. The key card number is the hex text of its tag id, e.g.
            // id bytes 0x12 0x34 give "1234".
            String cardNo = HEX.bytesToHex(((IsoDep) params[1]).getTag().getId());
            return ((YiTong) params[0]).downTMKByCardId(cardNo, (String) params[2], (String) params[3]);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
