package com.minerex.wangpostoyouzanlibrary.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.minerex.wangpostoyouzanlibrary.common.ReceiptData;
import com.minerex.wangpostoyouzanlibrary.util.PosUtils;

/**
 * The query screen's messages on the main thread: 0 the query runs; 1 its sale (or none): the sale is
 * shown and its receipt printed again.
 */
class LastQueryHandler extends Handler {
    private final LastQueryActivity activity;
    /** The sale that the screen shows. */
    ReceiptData receipt;

    LastQueryHandler(LastQueryActivity activity) {
        // Main looper: LastQueryThread posts from its own thread, and only this handler touches
        // the views.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every other what is taken as the result, with the sale or null in obj.
        if (msg.what == 0) {
            activity.loadingDialog.setMessage("查询中...");
            activity.loadingDialog.show();
            return;
        }
        activity.loadingDialog.dismiss();
        receipt = (ReceiptData) msg.obj;
        // With no sale only a message shows; the result stays hidden and receipt stays null.
        if (receipt == null) {
            Toast.makeText(activity, "无此交易记录", Toast.LENGTH_LONG).show();
            return;
        }
        activity.typeResultView.setText(receipt.getTradeType());
        activity.queryVoucherView.setText(receipt.getTraceNo());
        activity.queryResultView.setText("交易成功");
        activity.queryTimeView.setText(receipt.getTradeTime());
        activity.cardNumberView.setText(receipt.getAccountNumber());
        activity.resultLayout.setVisibility(View.VISIBLE);
        // Copy 1 again with true, as in LastQueryPrintClickListener; the sale screen prints with
        // false.
        PosUtils.printReceipt(receipt, 1, true);
    }
}
