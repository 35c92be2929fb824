/*
 * Waits in the background for a magnetic-stripe swipe. It opens the reader through WeiposImpl and
 * reads getCardDecodeData up to 50 times, 600 ms apart (about 30 seconds), stopping at the first
 * data that CardUtil accepts as bank card data. The single Result built in the constructor is
 * filled off the UI thread. It is then routed on the UI thread to onSuccess with the decode data,
 * or to onFail with a timeout message, so each instance is meant to run once.
 */
package cn.zenvavan.pos.action;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import cn.zenvavan.pos.action.util.CardUtil;
import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

/**
 * 获取银行卡信息
 */
@TargetApi(3)
public class AsyncTaskGetBankCardInfo extends AsyncTask<Object, String, AsyncTaskGetBankCardInfo.Result> {
    private static final String Tag = "TaskGetBankCardInfo";

    private OnGetCardNo onGetCardNo;
    private Result result;
    Activity context;
    int count;
    String cardDecodeData;

    public interface OnGetCardNo {
        void onSuccess(String cardInfo);

        void onFail(String errorMsg);
    }

    public AsyncTaskGetBankCardInfo(OnGetCardNo onGetCardNo) {
        this.onGetCardNo = onGetCardNo;
        this.result = new Result();
    }

    public class Result {
        public boolean isSuccess;
        public String info;

        @Override
        public String toString() {
            return "Result{" +
                    "isSuccess=" + isSuccess +
                    ", info='" + info + '\'' +
                    '}';
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if(result.isSuccess) {
            onGetCardNo.onSuccess(result.info);
        }else {
            onGetCardNo.onFail(result.info);
        }
    }

    /**
     * Pushes count past the 50-round limit, so the loop exits after its current pass; unless that
     * pass found a card, the timeout failure is reported.
     */
    public void finish() {
        this.count = 100;
    }

    @Override
    protected Result doInBackground(Object... params) {
        context = (Activity) params[0];
        // The counter is reset when the background work starts, so a finish() call made before
        // this point is lost.
        count = 0;

        MagneticReader mReader = WeiposImpl.as().openMagneticReader();
        cardDecodeData = mReader.getCardDecodeData();
        
        do {
            cardDecodeData = mReader.getCardDecodeData();
            if (cardDecodeData != null) {
                if (CardUtil.isBankCardDecodeData(cardDecodeData)) {
                    result.isSuccess = true;
                    result.info = cardDecodeData;
                    break;
                }
            }
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                Log.i(Tag, "swpingCardTask "+ this + " is finish");
            }
            // An interrupted sleep is only logged, and that round still counts toward the limit.
            ++count;
        } while (count < 50);

        if(result.isSuccess == false){
            result.info = "刷卡超时!";
        }
        return result;
    }

}
