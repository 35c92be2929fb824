package com.minerex.wangpostoyouzanlibrary.activity;

import com.minerex.wangpostoyouzanlibrary.util.PosUtils;

/** Looks up the last sale, or the one of the serial number asked for, in the terminal's journal. */
class LastQueryThread extends Thread {
    private final LastQueryActivity activity;

    LastQueryThread(LastQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(0);
        // Only queryType 1 looks up serialQueryNo; any other value asks for the last sale (null).
        String serial = activity.queryType == 1 ? activity.serialQueryNo : null;
        activity.handler.obtainMessage(1, PosUtils.loadTrade(activity, serial)).sendToTarget();
    }
}
