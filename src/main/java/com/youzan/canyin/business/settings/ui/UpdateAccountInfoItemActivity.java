/*
 * Edits one account field and saves it to the server before closing. The base edit screen's
 * finishWithResult is redirected to saveAccountInfo. That method sends a one-entry map through
 * AccountService and shows progress while the request runs. When the response's success flag is
 * true, it returns the key and value to the caller with RESULT_OK and finishes.
 */
package com.youzan.canyin.business.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.business.settings.common.remote.AccountService;
import com.youzan.canyin.common.activity.ZanItemEditActivity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.entity.SuccessEntity;
import com.youzan.canyin.core.remote.response.SuccessResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.LogUtil;
import com.youzan.canyin.core.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class UpdateAccountInfoItemActivity extends ZanItemEditActivity {

    private AccountService accountService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // saveAccountInfo uses this service, so it must not run before onCreate.
        accountService = CanyinCarmenServiceFactory.createService(AccountService.class);
    }

    @Override
    protected void finishWithResult(String key, String result) {
        // The activity does not finish here. It finishes only from saveAccountInfo on a successful
        // save, so a failed save leaves the editor open.
        saveAccountInfo(key, result);
    }

    public void saveAccountInfo(final String key, final String result) {
        // Only the edited field is sent: for example, key nick with result Tom gives the map
        // {nick=Tom}.
        Map<String, String> param = new HashMap<>();
        param.put(key, result);
        accountService.updateAccountFields(param).compose(new RemoteTransformerWrapper<SuccessResponse>(this))
                .filter(new Func1<SuccessResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessResponse success) {
                        return success != null;
                    }
                }).map(new Func1<SuccessResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessResponse saveSuccessResponse) {
                        // The response payload is cast to SuccessEntity, and its isSuccess flag is
                        // the Boolean that onNext receives.
                        return ((SuccessEntity) saveSuccessResponse.response).isSuccess;
                    }
                }).doOnSubscribe(new Action0() {
                    // Progress appears when the request is subscribed and is hidden by
                    // doOnTerminate on completion or error.
                    @Override
                    public void call() {
                        UpdateAccountInfoItemActivity.this.showProgress();
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        UpdateAccountInfoItemActivity.this.hideProgress();
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgress();
                    }
                }).subscribe(new ToastSubscriber<Boolean>(this) {
                    @Override
                    public void onNext(Boolean success) {
                        // Shows success and finishes only when the Boolean is true.
                        if (!Boolean.TRUE.equals(success)) {
                            return;
                        }
                        ToastUtil.showToastWithResId(getContext(), R.string.edit_success);
                        Intent intent = new Intent();
                        // value_key and result_value tell the caller which field changed and its
                        // new value.
                        intent.putExtra("value_key", key);
                        intent.putExtra("result_value", result);
                        setResult(Activity.RESULT_OK, intent);
                        LogUtil.log("ValueInput ", "result:" + result + ", key:" + key);
                        finish();
                    }
                });
    }
}
