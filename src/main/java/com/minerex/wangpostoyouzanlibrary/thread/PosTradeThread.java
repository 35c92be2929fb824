/*
 * Each thread serves one sale. It makes its own Looper and registers a receiver that runs on it.
 * After the first matching broadcast, the receiver unregisters, sends the result and quits the
 * loop, which ends the thread. Without a broadcast the thread stays in Looper.loop.
 */
package com.minerex.wangpostoyouzanlibrary.thread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.minerex.wangpostoyouzanlibrary.pos.TradeResult;
import com.minerex.wangpostoyouzanlibrary.util.ResultHelper;

/**
 * Waits on a thread of its own for the result broadcast of the sale screen and hands the result
 * (TradeResult) to the handler as message 1.
 */
public class PosTradeThread extends Thread {
    private final Context context;
    private final Handler handler;

    public PosTradeThread(Context context, Handler handler) {
        super("minerex-pay");
        // Application context, so the registration does not hold an activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                TradeResult result = intent.getParcelableExtra(ResultHelper.EXTRA_RESULT);
                context.unregisterReceiver(this);
                handler.obtainMessage(1, result).sendToTarget();
                Looper.myLooper().quit();
            }
        };
        IntentFilter filter = new IntentFilter(ResultHelper.ACTION_TRADE);
        Handler here = new Handler(Looper.myLooper());
        // From API 33 a runtime receiver takes an export flag; NOT_EXPORTED limits it to this
        // app's broadcasts, while older versions require the sender to hold PERMISSION_TRADE.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, null, here, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, ResultHelper.PERMISSION_TRADE, here);
        }
        Looper.loop();
    }
}
