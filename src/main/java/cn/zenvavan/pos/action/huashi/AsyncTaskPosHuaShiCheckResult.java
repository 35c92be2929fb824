/*
 * Polls HuaShi.checkResult for one order in the background until it yields a successful
 * TradingItem or a caller-supplied time budget is spent, then returns the last item as the task
 * result. Each round sleeps first and checks the elapsed time before querying.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.action.AsyncTaskPos;

/**
 * 轮询查询交易结果
 */
public class AsyncTaskPosHuaShiCheckResult extends AsyncTaskPos {
    /**
     * 查询应答间隔 单位：毫秒
     */
    public static long[] delaye2Byte = {20 * 1000, 10 * 1000, 10 * 1000, 10 * 1000, 10 * 1000, 20 * 1000, 10 * 1000, 10 * 1000, 10 * 1000, 10 * 1000, 20 * 1000, 10 * 1000, 10 * 1000, 10 * 1000, 10 * 1000};
    private int pull2RequestCount = 0;
    private long timeOut;

    public AsyncTaskPosHuaShiCheckResult(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    /**
     * A zero budget is exceeded at the next elapsed-time check, so polling stops after the current
     * sleep without another query.
     */
    public void finish() {
        timeOut = 0;
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        TradingItem r = null;
        // Arguments are the order number, item code, HuaShi and a Long budget in milliseconds; if
        // the budget is spent before the first query, r stays null and null is returned.
        String orderNumber = (String) params[0];
        String itemCode = (String) params[1];
        HuaShi pos = (HuaShi) params[2];
        timeOut = (Long) params[3];
        long current = System.currentTimeMillis();
        boolean isFind = false;
        while (isFind == false) {
            try {
                Thread.sleep(delaye2Byte[pull2RequestCount]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long now = System.currentTimeMillis();
            if (now - current > timeOut) {
                isFind = true;
            } else {
                r = pos.checkResult(orderNumber, itemCode);
                if (r.isSuccess) {
                    isFind = true;
                }
            }
        }
        return r;
    }
}
