package com.minerex.wangpostoyouzanlibrary.activity;

import android.content.DialogInterface;

import com.minerex.wangpostoyouzanlibrary.util.PosUtils;

/** "打印" after the first copy: prints the cardholder's copy of the sale shown again. */
class LastQueryPrintClickListener implements DialogInterface.OnClickListener {
    private final LastQueryActivity activity;

    LastQueryPrintClickListener(LastQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // activity.handler must be a LastQueryHandler; its receipt is the sale that the last
        // result message set.
        PosUtils.printReceipt(((LastQueryHandler) activity.handler).receipt, 2, true);
    }
}
