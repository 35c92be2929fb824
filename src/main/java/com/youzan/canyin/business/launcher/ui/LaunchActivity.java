/*
 * Runs the splash screen. It starts an access-token refresh, makes sure four runtime permissions
 * are held, shows any cached ad image and, after a delay, routes to the main screen or the guide.
 * Once the permissions are held, requestAdDetail arms the hand-off timer and then fetches the next
 * ad. It caches the ad's image file and a KEY_SHOW_AD flag in Prefs, which the following launch
 * reads. A successful token refresh also loads trade counts that pick the main screen's starting
 * tab, but only if they arrive before the timer fires.
 */
package com.youzan.canyin.business.launcher.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.youzan.benedict.accesstoken.BenedictAccountAccessToken;
import com.youzan.benedict.accesstoken.OnAccessTokenRefreshCallback;
import com.youzan.benedict.logout.BenedictAccountLogout;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.util.BenedictAccountUtil;
import com.youzan.canyin.business.launcher.R;
import com.youzan.canyin.business.launcher.remote.AdService;
import com.youzan.canyin.business.launcher.remote.response.AdResponse;
import com.youzan.canyin.common.AccountsManager;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.entity.order.OrderTabNumEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.order.OrderTabNumResponse;
import com.youzan.canyin.common.track.UserTracker;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.LocalNotification;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.DensityUtil;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.FileUtil;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.canyin.core.utils.image.BitmapUtil;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.AppSettingsDialog;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.RationaleCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.router.Navigator;
import com.youzan.router.annotation.Nav;
import com.youzan.yzimg.BaseListener;
import com.youzan.yzimg.YzImg;
import com.youzan.yzimg.YzImgView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

@Nav
public class LaunchActivity extends BaseActivity implements PermissionCallbacks {
    private YzImgView adView;
    /**
     * Weak reference to this activity, checked in the trade-count callback before the result is
     * applied.
     */
    private WeakReference<LaunchActivity> activityRef;
    /**
     * LocalNotification from the launching intent, passed on unchanged to the guide screen.
     */
    private LocalNotification notification;
    /**
     * Written only by loadTradeBuyerCount and read once in navigateToMain, so a count that arrives
     * after navigation has no effect.
     */
    private boolean tradeTabSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        adView = ViewUtil.findActivityView(this, R.id.flash_iv_ad);
        activityRef = new WeakReference<>(this);
        notification = getIntent().getParcelableExtra("LocalNotification");

        // The flag is cleared before flushing, so only the first launch with no stored
        // FIRST_OPEN_APP value flushes the tracker.
        if (Prefs.getInstance().getBoolean("FIRST_OPEN_APP", true)) {
            Prefs.getInstance().put("FIRST_OPEN_APP", false);
            UserTracker.getInstance().flush();
        }

        // Token refresh, the ad request and the timed navigation all start from this call.
        checkPermissions();
    }

    @Override
    public void onBackPressed() {
        // Ignore Back button in launch activity
    }

    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }

    @Override
    protected TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Any denial ends the splash without navigating. A permanent denial shows the app-settings
     * dialog, and either choice there finishes the activity. Otherwise a one-button notice
     * finishes it on confirm.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        if (ZanPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).
                    setRationale(getString(R.string.permission_denied_notice, getString(R.string.app_name)))
                    .setPositiveButton(R.string.permission_setting)
                    .setNegativeButton(R.string.cancel_cy)
                    .setRationaleCallbacks(new RationaleCallbacks() {
                        @Override
                        public void onRationaleAccepted() {
                            finish();
                        }

                        @Override
                        public void onRationaleDenied() {
                            finish();
                        }
                    })
                    .build()
                    .show();
        } else {
            DialogUtil.showSingleButtonDialog(this, "", getString(R.string.permission_launch_finish_message, getString(R.string.app_name)), getString(R.string.confirm), new DialogUtil.OnClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            }, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the results to ZanPermissions with this activity as the PermissionCallbacks
        // receiver.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(1)
    private void requestAdDetail() {
        // The timer is armed before the network call, so navigation never waits for the ad
        // request; the fetched ad only affects the next launch.
        showSplashAd();

        AdService service;
        HashMap<String, String> params = new HashMap<>();
        params.put("client_version", BaseApplication.instance().getVersionName());
        params.put("screen_width", String.valueOf(DensityUtil.getScreenWidth(this)));
        params.put("screen_height", String.valueOf(DensityUtil.getScreenHeight(this)));
        // A logged-in user gets the authenticated service. Otherwise the public service is used,
        // and params is replaced by a signed copy built for the same path as AdService's @GET.
        if (AccountsManager.isLoggedIn(this)) {
            service = CanyinCarmenServiceFactory.createService(AdService.class);
        } else {
            service = CanyinCarmenServiceFactory.createPublic(AdService.class);
            params = BenedictAccountUtil.buildSignedParams(this, "cy.help.adv.start/1.0.0/get", params);
        }

        // Null replies are filtered out and only the inner ResultEntity reaches the raw
        // Subscriber, which casts it back in onNext.
        service.fetchAd(params)
                .compose(new RemoteTransformerWrapper<AdResponse>(this))
                .filter(new Func1<AdResponse, Boolean>() {
                    @Override
                    public Boolean call(AdResponse adResponse) {
                        return null != adResponse;
                    }
                })
                .map(new Func1<AdResponse, AdResponse.ResultEntity>() {
                    @Override
                    public AdResponse.ResultEntity call(AdResponse adResponse) {
                        return adResponse.response;
                    }
                })
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request turns the ad off for the next launch; the write is
                        // wrapped so that a Prefs failure cannot escape the error callback.
                        try {
                            Prefs.getInstance().put("KEY_SHOW_AD", false);
                        } catch (Throwable e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        AdResponse.ResultEntity resultEntity = (AdResponse.ResultEntity)o;
                        // The ad is kept only when the server sets isShow and gives a non-empty
                        // URL; otherwise KEY_SHOW_AD is cleared so the next splash uses the short
                        // delay.
                        if (resultEntity.isShow && !TextUtils.isEmpty(resultEntity.imageUrl)) {
                            YzImg.with(LaunchActivity.this)
                                    .loadBitmap(resultEntity.imageUrl, new BaseListener() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap) {
                                            // The flag is set before the PNG is written to the
                                            // AD_IMAGE path. showSplashAd still waits 2000 ms if
                                            // that file is missing or cannot be decoded, and only
                                            // skips setting the image.
                                            Prefs.getInstance().put("KEY_SHOW_AD", true);
                                            BitmapUtil.saveBitmapAsPng(bitmap, FileUtil.getImageFilePath("AD_IMAGE"));
                                        }

                                        @Override
                                        public void onLoadFailed(Throwable e) {
                                            e.printStackTrace();
                                            // A failed download also sets the flag, so the next
                                            // launch waits the long delay and shows whatever
                                            // AD_IMAGE file is already on disk, if any.
                                            Prefs.getInstance().put("KEY_SHOW_AD", true);
                                        }
                                    });
                        } else {
                            Prefs.getInstance().put("KEY_SHOW_AD", false);
                        }
                    }
                });
    }

    private void showSplashAd() {
        // The default wait is 500 ms. With KEY_SHOW_AD true it becomes 2000 ms: a cached ad keeps
        // the splash up for two seconds before goToNextScreen.
        long adDelay = 500;
        if (Prefs.getInstance().getBoolean("KEY_SHOW_AD", false)) {
            Bitmap bitmap = BitmapUtil.decodeBitmapFile(FileUtil.getImageFilePath("AD_IMAGE"));
            if (null != bitmap) {
                adView.setImageBitmap(bitmap);
            }
            adDelay = 2000;
        }

        // This delayed run is the only way out of the splash other than the finishes in the
        // permission-denial dialogs.
        adView.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToNextScreen();
            }
        }, adDelay);
    }

    private void checkPermissions() {
        // The token refresh is started first and does not depend on the permission outcome.
        refreshAccessToken();
        // All four permissions must already be held to skip the prompt. The request uses code 1,
        // which matches the @AfterPermissionGranted(1) tag on requestAdDetail.
        if (ZanPermissions.hasPermissions(LaunchActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            requestAdDetail();
        } else {
            ZanPermissions.requestPermissions(LaunchActivity.this, 1,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    private void refreshAccessToken() {
        // Only a logged-in session refreshes. Success also loads the trade counts, while an error
        // only calls the empty onAccessTokenRefreshDone.
        if (AccountsManager.isLoggedIn(this)) {
            BenedictAccountAccessToken.refreshAccessToken(this, new OnAccessTokenRefreshCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onRefreshSuccess() {
                    onAccessTokenRefreshDone();
                    loadTradeBuyerCount();
                }

                @Override
                public void onRefreshError(ErrorResponseException e) {
                    onAccessTokenRefreshDone();
                }
            });
        }
    }

    private void onAccessTokenRefreshDone() {

    }

    private void goToNextScreen() {
        // FIRST_LAUNCH is separate from FIRST_OPEN_APP in onCreate; it logs a tracking event once,
        // the first time the splash navigates on.
        if (Prefs.getInstance().getBoolean("FIRST_LAUNCH", true)) {
            TalkingDataManager.onEvent(this, "app.first_launch");
            Prefs.getInstance().put("FIRST_LAUNCH", false);
        }
        if (AccountsManager.isLoggedIn(this)) {
            // A logged-in account for which ShopUtils reports no KdtId is logged out and sent to
            // the guide instead of main.
            if (!ShopUtils.hasKdtId()) {
                BenedictAccountLogout.logout(this, null);
                navigateToGuide();
            } else {
                navigateToMain();
            }
        } else {
            navigateToGuide();
        }
    }

    private void navigateToMain() {
        // Startup actions run only on the path to main, never on the path to the guide.
        ActionUtil.runStartupActions(this);

        ZanURLRouter.from(this).setAction("android.intent.action.VIEW")
                .putExtra("EXTRA_GOTO_TAB", tradeTabSelected
                        ? "TAB_CONTENT_TRADE" : "TAB_CONTENT_SHOP")
                .setUri(ZanRouterUri.scheme("canyin").host("app").path("main"))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate();
        // Finishing after navigating, together with CLEAR_TOP, keeps the splash out of the back
        // stack.
        finish();
    }

    private void navigateToGuide() {
        ZanURLRouter.from(this).setAction("android.intent.action.VIEW")
                .putExtra("LocalNotification", notification)
                .setUri(ZanRouterUri.scheme("canyin").host("app").path("guide"))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate();

        finish();
    }

    /**
     * Gets the trade-count Observable by name through Navigator and casts it, so the invoked
     * target must return an Observable or the cast fails at runtime.
     */
    private void loadTradeBuyerCount() {
        ((Observable<Response<OrderTabNumResponse>>) Navigator.invoke("tradeBuyerCount"))
                .compose(new RemoteTransformerWrapper<OrderTabNumResponse>(this))
                .map(new Func1<OrderTabNumResponse, OrderTabNumEntity>() {
                    @Override
                    public OrderTabNumEntity call(OrderTabNumResponse orderTabNumResponse) {
                        return orderTabNumResponse.response;
                    }
                })
                .subscribe(new BaseSubscriber<OrderTabNumEntity>(this) {
                    @Override
                    public void onNext(OrderTabNumEntity response) {
                        // The result is applied only while the weak reference still returns the
                        // activity; for example, tosend 2 and totuan 0 give a sum of 2, so the
                        // trade tab is chosen.
                        LaunchActivity activity = activityRef.get();
                        if (activity != null) {
                            tradeTabSelected = (response.tosend + response.totuan) > 0;
                        }
                    }

                    // Errors are ignored, which leaves tradeTabSelected at its initial false, so
                    // main opens on the shop tab.
                    @Override
                    public void handleError(com.youzan.mobile.remote.response.ErrorResponseException exception) {
                    }
                });
    }
}
