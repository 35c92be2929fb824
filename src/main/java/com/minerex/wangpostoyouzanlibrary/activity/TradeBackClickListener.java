package com.minerex.wangpostoyouzanlibrary.activity;

import android.view.View;

/** The sale screen's back button: stops a sale that waits for the card or the PIN. */
class TradeBackClickListener implements View.OnClickListener {
    private final TradeActivity activity;

    TradeBackClickListener(TradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only cancels the sale; the screen itself is not closed here.
        activity.tradeExecutor.cancel();
    }
}
