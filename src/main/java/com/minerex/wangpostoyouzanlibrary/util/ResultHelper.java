package com.minerex.wangpostoyouzanlibrary.util;

import android.app.Activity;
import android.content.Intent;

import com.minerex.wangpostoyouzanlibrary.pos.PosTradeData;
import com.minerex.wangpostoyouzanlibrary.pos.TradeResult;

/**
 * Ends the sale screen: its result (the PosTradeData under posData) goes to the screen that opened it,
 * and the result broadcast (code and message as a TradeResult under MinerexPayRet) to the app's
 * receivers (MinerexPay).
 */
public class ResultHelper {
    public static final String ACTION_TRADE = "com.charpter.huiyuanbao.wangpos.pay.lib_wang_trade";
    public static final String EXTRA_RESULT = "MinerexPayRet";
    public static final String EXTRA_DATA = "posData";
    /** Held by this app alone (signature), so no other app can send ACTION_TRADE to the waiting receiver. */
    public static final String PERMISSION_TRADE = "com.minerex.wangpostoyouzanlibrary.permission.TRADE_RESULT";

    public static void finishWithResult(Activity activity, PosTradeData data) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_DATA, data));
        activity.sendBroadcast(new Intent(ACTION_TRADE).setPackage(activity.getPackageName())
                .putExtra(EXTRA_RESULT, new TradeResult(data.getResultCode(), data.getResultMessage())));
        activity.finish();
    }
}
