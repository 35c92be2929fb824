/*
 * Saves one takeaway config field edited in the base item-edit screen. The base class hands over
 * the key and text through finishWithResult, and an empty text is rejected with a toast. Otherwise
 * one JSON property is built, with the two fee keys converted to integer hundredths, and posted
 * through saveTakeawayConfig. On a non-null response the text as typed is returned in
 * "result_value" with RESULT_OK and the activity finishes.
 */
package com.youzan.canyin.business.waimai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.remote.WmService;
import com.youzan.canyin.common.activity.ZanItemEditActivity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;

import rx.functions.Action0;
import rx.functions.Func1;

public class UpdateWmInfoItemActivity extends ZanItemEditActivity {

    private WmService wmService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it exists before any save can start.
        wmService = CanyinCarmenServiceFactory.createService(WmService.class);
    }

    @Override
    protected void finishWithResult(String keyValue, String content) {
        // Redirects the base class's finish to a save; the one-argument finishWithResult below is
        // what ends the activity, and only after the save succeeds.
        saveItem(keyValue, content);
    }

    private void saveItem(final String keyValue, final String value) {
        if (TextUtils.isEmpty(value)) {
            ToastUtil.showToastWithResId(this, R.string.wm_empty_error_notice);
        } else {
            JsonObject requestJson = new JsonObject();
            if ("deliveryStartFee".equals(keyValue) || "deliveryFee".equals(keyValue)) {
                // Only these two fee keys are converted; "12.5" is sent as "1250", while every
                // other key is sent as the raw text.
                requestJson.addProperty(keyValue, toCents(value));
            } else {
                requestJson.addProperty(keyValue, value);
            }

            // The text as typed is carried along, so the caller gets back what the user entered,
            // not the converted value.
            submitItem(requestJson, value);
        }
    }

    private void submitItem(JsonObject data, final String value) {
        if (data == null) {
            return;
        }
        String dataStr = data.toString();
        // Progress shows on subscribe and hides on terminate, null responses are dropped, and the
        // map passes each response through unchanged.
        wmService.saveTakeawayConfig(dataStr)
                .compose(new RemoteTransformerWrapper<BaseResponse>(this))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse data) {
                        return data != null;
                    }
                })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .subscribe(new ToastSubscriber<BaseResponse>(UpdateWmInfoItemActivity.this) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        finishWithResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs the base error handling first; hideProgress is also called by
                        // doOnTerminate on the same failure.
                        super.onError(e);
                        hideProgress();
                    }
                });
    }

    private String toCents(String value) {
        // round to avoid floating point truncation (e.g. 1.15 * 100 = 114.999...)
        return "" + Math.round(Double.parseDouble(value) * 100);
    }

    private void finishWithResult(String value) {
        final Intent intent = new Intent();
        intent.putExtra("result_value", value);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
