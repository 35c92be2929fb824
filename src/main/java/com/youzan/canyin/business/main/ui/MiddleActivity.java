/*
 * Loads the current user's shop info after login and decides where the user goes next. onCreate
 * builds teamService and calls loadShopInfo, whose chain keeps non-null responses, takes the inner
 * ShopInfo, and toggles a loading indicator and the loading flag around the request. A ShopInfo is
 * saved to ShopStore and opens the main app with RESULT_OK. A null ShopInfo or a no-shop error
 * code opens team creation, and other failures end with RESULT_CANCELED, which GuideActivity turns
 * back into its login screen.
 */
package com.youzan.canyin.business.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.R;
import com.youzan.canyin.business.team.entity.ShopInfo;
import com.youzan.canyin.business.team.remote.TeamService;
import com.youzan.canyin.common.image.ImageUrlHelper;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.remote.rx.transformer.LoadingHandler;
import com.youzan.canyin.core.utils.ShopStore;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.response.ResponseException;
import com.youzan.mobile.remote.rx.subscriber.RemoteSubscriber;
import com.youzan.mobile.zanrouter.Navigator;
import com.youzan.mobile.zanrouter.RouteUri;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class MiddleActivity extends BaseActivity {
    /**
     * Created in onCreate before loadShopInfo uses it.
     */
    private TeamService teamService;
    /**
     * True only between the subscribe action and the completion or error action; onBackPressed
     * reads it.
     */
    private boolean loading = false;


    /**
     * Every ShopInfo field is written to ShopStore before navigation, with the logo passed through
     * ImageUrlHelper.normalize first.
     */
    private void saveShopInfo(ShopInfo shopInfo) {
        ShopStore.saveKdtId(Long.valueOf(shopInfo.kdtId));
        ShopStore.saveLogo(ImageUrlHelper.normalize(shopInfo.logo));
        ShopStore.saveTeamName(shopInfo.teamName);
        ShopStore.saveMobile(shopInfo.mobile);
        ShopStore.saveBusinessName(shopInfo.businessName);
        ShopStore.saveBusiness(shopInfo.business);
        // The activity finishes with RESULT_OK once the main app opens, so it is not left under it.
        openMainApp();
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void loadShopInfo() {
        teamService.getShopInfo()
                .a(new LoadingHandler(this))
                .a(new Func1<RemoteResponse<ShopInfo>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ShopInfo> response) {
                        // Returns true only for a non-null wrapper; the next function reads
                        // response.response from it.
                        return response != null;
                    }
                })
                .c(new Func1<RemoteResponse<ShopInfo>, ShopInfo>() {
                    @Override
                    public ShopInfo call(RemoteResponse<ShopInfo> response) {
                        return response.response;
                    }
                })
                .b(new Action0() {
                    @Override
                    public void call() {
                        // Sets loading here; the completion and error actions below clear it
                        // again.
                        showLoading();
                        loading = true;
                    }
                })
                .a(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                        loading = false;
                    }
                })
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Mirrors the completion action so the indicator and flag are cleared
                        // after a failure too.
                        hideLoading();
                        loading = false;
                    }
                })
                .b(new RemoteSubscriber<ShopInfo>(this) {
                    @Override
                    public void onNext(ShopInfo response) {
                        // A null inner ShopInfo is handled like the CODE_SHOP_NO_SHOP error: team
                        // creation opens.
                        if (response == null) {
                            openCreateTeam();
                        } else {
                            saveShopInfo(response);
                        }
                    }

                    @Override
                    public void onRequestError(ResponseException error) {
                        // Cancels without a toast, unlike the onError branches below.
                        finishCancelled();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any exception thrown while inspecting the error still ends in
                        // finishCancelled, so this path always finishes the activity.
                        try {
                            if (throwable instanceof ResponseException) {
                                // The no-shop code sends the user to team creation instead of
                                // failing; any other response code cancels and shows the server's
                                // message.
                                if (ShopInfo.CODE_SHOP_NO_SHOP == ((ResponseException) throwable).code) {
                                    openCreateTeam();
                                } else {
                                    finishCancelled();
                                    ToastUtil.show(MiddleActivity.this, throwable.getMessage());
                                }
                            } else {
                                finishCancelled();
                                ToastUtil.show(MiddleActivity.this, R.string.zan_remote_request_failed);
                            }
                        } catch (Exception ex) {
                            finishCancelled();
                            ex.printStackTrace();
                        }


                    }
                });

    }

    private void finishCancelled() {
        // RESULT_CANCELED reaches GuideActivity under request code 3, where it opens login with an
        // empty account.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    private void openCreateTeam() {
        Navigator.with(this)
                .action(Intent.ACTION_VIEW)
                .uri(RouteUri.scheme("canyin").host("team").path("create"))
                .navigate();
        // Finishes without setResult, so a caller waiting for a result receives the Android
        // default, RESULT_CANCELED.
        finish();

    }

    private void openMainApp() {
        // CLEAR_TOP closes screens above an existing main screen; saveShopInfo then sets RESULT_OK
        // and finishes.
        Navigator.with(this)
                .action(Intent.ACTION_VIEW)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .uri(RouteUri.scheme("canyin").host("app").path("main"))
                .navigate();
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected HeaderConfig getHeaderConfig() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_middle);
        // The service must exist before loadShopInfo runs, hence this order.
        teamService = ServiceFactory.create(TeamService.class);

        loadShopInfo();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the request runs, so the screen cannot be left mid-request.
        if (!loading) {
            super.onBackPressed();
        }
    }
}
