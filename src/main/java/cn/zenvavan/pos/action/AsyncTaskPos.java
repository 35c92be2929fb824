package cn.zenvavan.pos.action;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import cn.zenvavan.pay.UnionPay.TradingItem;

/**
 * A POS action (sign-in, sale, query ...) run off the main thread. Its TradingItem goes to the
 * listener on the main thread: onSuccess when the host approved, otherwise onFail with the host's
 * response code and meaning (e.g. "55:密码错"), or with the error when no answer was had (then the
 * item is null).
 */
@TargetApi(3)
public abstract class AsyncTaskPos extends AsyncTask<Object, String, TradingItem> {

    public interface OnActionResultListener {
        void onSuccess(TradingItem tradingItem);

        void onFail(String errorMsg, TradingItem tradingItem);
    }

    private final OnActionResultListener onActionResultListener;
    /**
     * Set only by failed; it takes precedence over any message from the item.
     */
    private String error;

    public AsyncTaskPos(OnActionResultListener onActionResultListener) {
        this.onActionResultListener = onActionResultListener;
    }

    /** For doInBackground: keeps why the action failed; the task then gives no item. */
    protected TradingItem failed(Exception e) {
        e.printStackTrace();
        // The message can be null; onPostExecute then falls back to the item or to "交易失败".
        error = e.getMessage();
        return null;
    }

    @Override
    protected void onPostExecute(TradingItem tradingItem) {
        // Without a listener the result is simply dropped.
        if (onActionResultListener == null) {
            return;
        }
        if (tradingItem != null && tradingItem.isSuccess) {
            onActionResultListener.onSuccess(tradingItem);
        } else if (tradingItem != null && tradingItem.respCode != null) {
            onActionResultListener.onFail(tradingItem.respCode.toString(), tradingItem);
        } else {
            String message = tradingItem == null ? null : tradingItem.result.get(TradingItem.I_AdditionalResponseData);
            // Order of preference: the exception's message, then AdditionalResponseData (where
            // checkResult and setupTMK keep errors), then "交易失败".
            onActionResultListener.onFail(error != null ? error : message != null ? message : "交易失败", tradingItem);
        }
    }
}
