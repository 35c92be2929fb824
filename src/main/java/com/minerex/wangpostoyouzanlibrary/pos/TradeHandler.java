package com.minerex.wangpostoyouzanlibrary.pos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the sale's result, which PosTradeThread receives, to the pay's callback on the main thread:
 * result (approved or not), code and info (the code's message).
 */
class TradeHandler extends Handler {
    private final MinerexPay pay;

    TradeHandler(MinerexPay pay) {
        super(Looper.getMainLooper());
        this.pay = pay;
    }

    @Override
    public void handleMessage(Message msg) {
        TradeResult result = (TradeResult) msg.obj;
        // Only "00" counts as approved, so a null code is not approved.
        pay.resultParams.put("result", "00".equals(result.getCode()));
        pay.resultParams.put("code", result.getCode());
        pay.resultParams.put("info", result.getMessage());
        // Hands over the pay's own map, which is filled again for each result.
        pay.callback.onResult(pay.resultParams);
    }
}
