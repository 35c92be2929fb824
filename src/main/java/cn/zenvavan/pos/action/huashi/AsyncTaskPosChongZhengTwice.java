/*
 * Runs HuaShi.doAutoChongZheng off the UI thread and passes the resulting RespCode to the
 * OnChongZhengResult callback on the UI thread.
 */
package cn.zenvavan.pos.action.huashi;

import android.os.AsyncTask;

import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

public class AsyncTaskPosChongZhengTwice extends AsyncTask<Object, String, RespCode> {
    private static final String Tag = "AsyncTaskPosChongZheng";
    private OnChongZhengResult chongZhengResult;

    public interface OnChongZhengResult {
        void result(RespCode respCode);
    }

    public AsyncTaskPosChongZhengTwice(OnChongZhengResult chongZhengResult) {
        this.chongZhengResult = chongZhengResult;
    }

    @Override
    protected void onPostExecute(RespCode respCode) {
        chongZhengResult.result(respCode);
    }

    @Override
    protected RespCode doInBackground(Object... params) {
        // params[0] must be the HuaShi channel object; any other type fails this cast with
        // ClassCastException.
        HuaShi pos = (HuaShi) params[0];
        return pos.doAutoChongZheng();
    }

}
