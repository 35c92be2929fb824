/*
 * Checks a shop name with the server before the edit screen hands it back. The overridden
 * finishWithResult starts the check instead of finishing; only a response whose isSuccess is true
 * sets RESULT_OK with the key and name and closes the activity. The service created in onCreate is
 * shared by every check.
 */
package com.youzan.canyin.business.team.ui;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.team.remote.ShopService;
import com.youzan.canyin.common.activity.ZanItemEditActivity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 验证店铺名是否有效
 */
public class CheckTeamNameActivity extends ZanItemEditActivity {

    /**
     * Created in onCreate, so checkTeamName must not run before onCreate.
     */
    private ShopService shopService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopService = CanyinCarmenServiceFactory.createService(ShopService.class);
    }


    @Override
    protected void finishWithResult(final String key, final String name) {
        // super is not called, so the result is set only after the server accepts the name.
        checkTeamName(key, name);
    }

    /**
     * 请求后台验证是否可用
     *
     * @param key  key
     * @param name 名字
     */
    private void checkTeamName(final String key, final String name) {
        // Each call sends a new request; progress shows on subscribe and is hidden on terminate
        // and again in doOnError.
        shopService.checkShopName(name).compose(new RemoteTransformerWrapper<RemoteResponse<ResultEntity>>(this))
                .filter(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> resultEntityRemoteResponse) {
                        return resultEntityRemoteResponse != null && resultEntityRemoteResponse.response != null;
                    }
                }).map(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
            @Override
            public Boolean call(RemoteResponse<ResultEntity> resultEntityRemoteResponse) {
                // onNext finishes with RESULT_OK only when isSuccess is true. A null inner
                // response is filtered out above.
                return resultEntityRemoteResponse.response.isSuccess;
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showProgress();
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                hideProgress();
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideProgress();
            }
        }).subscribe(new ToastSubscriber<Boolean>(this) {
            @Override
            public void onNext(Boolean aBoolean) {
                // A false result returns without finishing, so the user stays on the screen and
                // can change the name.
                if (!Boolean.TRUE.equals(aBoolean)) {
                    return;
                }
                // The key passed in and the checked name go back to the caller under "value_key"
                // and "result_value".
                Intent data = new Intent();
                data.putExtra("value_key", key);
                data.putExtra("result_value", name);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

}
