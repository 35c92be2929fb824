package com.minerex.wangpostoyouzanlibrary.pos;

import com.minerex.wangpostoyouzanlibrary.callback.PayCallback;

/** A way to pay: startPay reports its outcome to the callback. */
public abstract class BasePay {
    /**
     * MinerexPay's result reaches the callback through TradeHandler on the main thread.
     */
    public abstract void startPay(PayCallback callback);
}
