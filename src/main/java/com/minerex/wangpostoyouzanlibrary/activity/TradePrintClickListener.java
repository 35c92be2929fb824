package com.minerex.wangpostoyouzanlibrary.activity;

import android.content.DialogInterface;

import com.minerex.wangpostoyouzanlibrary.util.PosUtils;

/** "打印" after the first copy: prints the cardholder's copy of the sale's receipt. */
class TradePrintClickListener implements DialogInterface.OnClickListener {
    private final TradeActivity activity;

    TradePrintClickListener(TradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Copy 2 with false, the same flag as the first copy in TradeHandler.
        PosUtils.printReceipt(activity.receipt, 2, false);
    }
}
