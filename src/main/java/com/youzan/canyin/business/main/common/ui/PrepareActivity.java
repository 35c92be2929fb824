/*
 * Startup screen that loads the shop list and routes on the shop count. A count of zero leads to
 * the team-creation route, and any other count to the team-choice route with
 * FLAG_ACTIVITY_CLEAR_TOP; this activity finishes after either navigation. An error that reaches
 * handleError instead finishes with RESULT_CANCELED. The loading flag is set while the request
 * runs, and back presses are ignored during that time so the screen cannot be left mid-request.
 */
package com.youzan.canyin.business.main.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.common.remote.response.shop.ShopListResponse;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.router.Navigator;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class PrepareActivity extends BaseActivity {

    /**
     * True from subscription until the shop-list request completes or fails; read by
     * onBackPressed.
     */
    private boolean loading = false;

    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }

    @Override
    protected TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare);
        loadShopList();
    }

    @Override
    public void onBackPressed() {
        // Back presses are dropped while loading and handled normally once the request has ended.
        if (!loading) {
            super.onBackPressed();
        }
    }

    private void loadShopList() {
        ((Observable) Navigator.invoke("getShopList"))
                .compose(new RemoteTransformerWrapper<RemoteResponse<ShopListResponse>>(this))
                .filter(new Func1<RemoteResponse<ShopListResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ShopListResponse> res) {
                        // A response with a null wrapper or body is dropped, so onNext never runs
                        // for it and no navigation happens.
                        return res != null && res.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<ShopListResponse>, ShopListResponse>() {
                    @Override
                    public ShopListResponse call(RemoteResponse<ShopListResponse> res) {
                        return res.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the subscription starts, before any response arrives, so
                        // progress is shown and back is blocked for the whole request.
                        showProgress();
                        loading = true;
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doOnTerminate fires on both completion and error; on error the doOnError
                        // step below repeats the same two resets.
                        hideProgress();
                        loading = false;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgress();
                        loading = false;
                    }
                })
                .subscribe(new ToastSubscriber<ShopListResponse>(this) {
                    @Override
                    public void onNext(ShopListResponse res) {
                        applyShopList(res);
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        // Returns RESULT_CANCELED with an empty intent to the caller and closes
                        // this screen.
                        finishWithCancel();
                    }

                    public void applyShopList(ShopListResponse res) {
                        // For example, a count of 0 opens team creation, while a count of 3 opens
                        // team choice.
                        if (res == null || res.count == 0) {
                            openCreateTeam();
                        } else {
                            openChooseTeam();
                        }
                    }
                });
    }

    private void finishWithCancel() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    private void openCreateTeam() {
        ZanURLRouter
                .from(this)
                .setAction(Intent.ACTION_VIEW)
                .setUri(ZanRouterUri.scheme("canyin").host("team").path("create"))
                .navigate();
        // Finishing right after navigating means the back key on the team-create screen does not
        // return here.
        finish();
    }

    private void openChooseTeam() {
        // Unlike openCreateTeam, this adds FLAG_ACTIVITY_CLEAR_TOP, so if a team-choice activity
        // already exists in the task, the activities above it are closed.
        ZanURLRouter
                .from(this)
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setUri(ZanRouterUri.scheme("canyin").host("team").path("choose"))
                .navigate();
        finish();
    }
}
