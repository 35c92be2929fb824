package com.minerex.wangpostoyouzanlibrary.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.minerex.wangpostoyouzanlibrary.util.PosUtils;
import com.minerex.wangpostoyouzanlibrary.widget.LoadingDialog;

/**
 * The sale screen's messages on the main thread: 0 (a prompt) and 2 (the trace number or the result)
 * show their text in the loading dialog; 4 keeps the receipt in the journal and prints its first copy;
 * -1 closes the dialog and shows the result's message.
 */
class TradeHandler extends Handler {
    private final TradeActivity activity;

    TradeHandler(TradeActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The dialog may be null; every branch checks it.
        LoadingDialog dialog = activity.loadingDialog;
        switch (msg.what) {
            case 0:
            case 2:
                if (dialog != null) {
                    dialog.setMessage((String) msg.obj);
                    // Several prompts reuse one dialog: it is shown once, then only its text
                    // changes.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
                break;
            case 4:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The sale is saved to the journal before its first copy prints, with false here
                // and true for reprints from the query screen.
                PosUtils.saveTrade(activity, activity.receipt);
                PosUtils.printReceipt(activity.receipt, 1, false);
                break;
            case -1:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A null result message closes the dialog without a toast.
                if (activity.posData.getResultMessage() != null) {
                    Toast.makeText(activity, activity.posData.getResultMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            // Other codes are ignored.
            default:
                break;
        }
    }
}
