/*
 * Starts a POS payment. startPay stores the callback and reads the merchant and terminal ids from
 * MerchantStore. When they are found, it runs a PosTradeThread that reports through the handler
 * built in the constructor; otherwise it answers the callback at once with a failure map.
 * TradeReciver writes the trade outcome into static fields shared by every instance.
 */
package com.minerex.wangpostoyouzanlibrary.pos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.minerex.wangpostoyouzanlibrary.callback.PayCallback;
import com.minerex.wangpostoyouzanlibrary.thread.PosTradeThread;
import com.minerex.wangpostoyouzanlibrary.util.MerchantStore;
import com.minerex.wangpostoyouzanlibrary.util.PosUtils;

import java.util.HashMap;

public class MinerexPay extends BasePay {
    /**
     * Static so the nested receiver, which holds no instance reference, can set it; it turns true
     * when a matching broadcast arrives.
     */
    private static boolean resultReceived;
    private static TradeResult tradeResult;
    /**
     * Created once per instance and reused by every startPay call on it.
     */
    HashMap<String,Object> resultParams = new HashMap<>();
    Handler handler;
    private String merchantId;
    private String terminalId;
    private Context context;
    PayCallback callback;

    public MinerexPay(Context context){
        this.context = context ;
        handler = new TradeHandler(this);
    }
    @Override
    public void startPay(PayCallback callback) {
        PosUtils.record(true, "01");
        this.callback = callback;
        if (MerchantStore.getMerchantInfo(context) != null) {
            PosUtils.record(true, "01");
            HashMap map = MerchantStore.getMerchantInfo(context);
            merchantId = (String) map.get("merId");
            terminalId = (String) map.get("termId");
            PosTradeThread posTradeThread = new PosTradeThread(context,handler);
            posTradeThread.start();
        } else {
            // The failure reply has result set to false and info holding a message that the
            // terminal id could not be read.
            resultParams.put("result",false);
            resultParams.put("info","终端号读取失败");
            callback.onResult(resultParams);
        }
    }

    // 接收交易结果广播并保存结果
    public static class TradeReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled; any other intent leaves the stored result unchanged.
            if (intent.getAction().equals("com.charpter.huiyuanbao.wangpos.pay.lib_wang_trade")) {
                tradeResult = intent.getParcelableExtra("MinerexPayRet");
                resultReceived = true;
            }
        }

    }
}
