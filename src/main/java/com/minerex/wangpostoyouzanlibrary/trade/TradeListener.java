package com.minerex.wangpostoyouzanlibrary.trade;

import com.minerex.wangpostoyouzanlibrary.pos.PosTradeData;

/** Hears a sale that TradeExecutor runs; called on its thread. */
public interface TradeListener {
    /** The sale ended: its result code and message, trace number and card. */
    void onTradeFinished(PosTradeData data);

    /** What the user is to do now (swipe, type the PIN, wait). */
    void onPrompt(String prompt);

    /** The sale was sent under the trace number. */
    void onStatus(String serialNo);
}
