/*
 * Launch screen that refreshes the session, shows an optional ad and then routes to the main tabs
 * or the guide. onCreate stores any LocalNotification extra and reports the first app open once.
 * It then runs checkPermissions, which starts the token refresh, builds adController, and either
 * loads the ad or asks for four permissions. The ad listener's onFinish calls proceedAfterAd,
 * which picks the next screen and finishes this one. hasPendingTrade is written by the
 * asynchronous trade count and read by openMainTab, so the trade tab is chosen only if that count
 * arrives before the ad finishes.
 */
package com.youzan.canyin.business.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.youzan.benedict.auth.RefreshCallback;
import com.youzan.benedict.auth.TokenRefresher;
import com.youzan.benedict.model.error.RequestError;
import com.youzan.benedict.session.SessionManager;
import com.youzan.benedict.util.ParamsUtil;
import com.youzan.canyin.R;
import com.youzan.canyin.business.App;
import com.youzan.canyin.business.main.entity.AdEntity;
import com.youzan.canyin.business.orders.entity.TradeBuyerCountEntity;
import com.youzan.canyin.business.orders.remote.TradeService;
import com.youzan.canyin.business.orders.remote.response.TradeBuyerCountResponse;
import com.youzan.canyin.common.analytics.Analytics;
import com.youzan.canyin.common.analytics.event.EventTracker;
import com.youzan.canyin.core.account.AccountStore;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.notification.LocalNotification;
import com.youzan.canyin.core.remote.rx.transformer.LoadingHandler;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.LogUtil;
import com.youzan.canyin.core.utils.PrefsUtil;
import com.youzan.canyin.core.utils.ScreenUtil;
import com.youzan.canyin.core.utils.ShopStore;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ResponseException;
import com.youzan.mobile.remote.rx.subscriber.RemoteSubscriber;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.SettingDialogCallback;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.showad.AdManager;
import com.youzan.showad.listener.AdListener;
import com.youzan.showad.model.AnimatorType;
import com.youzan.yzimg.YzImgView;

import java.util.HashMap;
import java.util.List;

import rx.functions.Func1;

public class LaunchActivity extends BaseActivity implements PermissionCallbacks {
    private YzImgView adImage;
    private AdManager adController;
    /**
     * Stays false until a trade count whose tosend plus totuan is above zero arrives.
     */
    private boolean hasPendingTrade = false;
    /**
     * Read once in onCreate and passed on unchanged to whichever screen opens next.
     */
    private LocalNotification localNotification;

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected HeaderConfig getHeaderConfig() {
        return null;
    }

    @AfterPermissionGranted(1)
    private void loadAd() {
        String uri;
        HashMap<String, String> params = new HashMap<>();
        params.put("client_version", App.getInstance().getVersionName());
        params.put("screen_width", ScreenUtil.getWidth(this) + "");
        params.put("screen_height", ScreenUtil.getHeight(this) + "");
        if (AccountStore.isLoggedIn(this)) {
            uri = "https://gateway.example/gw/oauthentry/cy.help.adv.start/1.0.0/get";
            params.put("access_token", AccountStore.getAccessToken());
        } else {
            // addCommonParams returns the map to use, so its result replaces params rather than
            // the old map being reused.
            params = ParamsUtil.addCommonParams(this, params);
            uri = "https://gateway.example/gw/entry/cy.help.adv.start/1.0.0/get";
        }
        adController.request()
                .url(uri)
                .params(params)
                .into(adImage)
                .method("POST")
                .start();
    }

    private void checkPermissions() {
        checkSession();
        setupAdController();
        // The same four permissions are requested under code 1, the id on loadAd's
        // AfterPermissionGranted annotation.
        if (ZanPermissions.hasPermissions(this,
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
            loadAd();
        } else {
            ZanPermissions.requestPermissions(this,
                    1,
                    new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE",
                            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }

    private void checkSession() {
        // Runs only for logged-in users; a successful refresh also starts the trade count that
        // sets hasPendingTrade, while a failed refresh skips it.
        if (AccountStore.isLoggedIn(this)) {
            TokenRefresher.refresh(this, new RefreshCallback() {
                @Override
                public void onSuccess() {
                    onSessionChecked();
                    loadTradeBuyerCount();
                }

                @Override
                public void onFailure(RequestError error) {
                    onSessionChecked();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete() {

                }

            });
        }
    }

    private void onSessionChecked() {

    }

    private void setupAdController() {
        adController = new AdManager(this);
        // Timings are in milliseconds: 1000 delay, 2000 display, 300 animation.
        adController.setDelay(1000L);
        adController.setDisplayDuration(2000L);
        adController.setAnimationDuration(300L);
        adController.setDebug(Boolean.valueOf(false));
        AnimatorType type = new AnimatorType();
        type.setType(0);
        adController.setAnimatorType(type);
        // The listener drives navigation, so without it the activity would never leave this screen
        // after the ad.
        adController.setListener(new AdDisplayListener());
    }

    private void proceedAfterAd() {
        PrefsUtil pref = PrefsUtil.getInstance();
        // The first-launch event fires once; afterwards the stored false keeps it from firing
        // again.
        if (pref.getBoolean("App.FIRST_LAUNCH", true)) {
            EventTracker.track(this, "app.first_launch");
            pref.put("App.FIRST_LAUNCH", false);
        }

        if (AccountStore.isLoggedIn(LaunchActivity.this)) {
            if (ShopStore.hasShop()) {
                openMainTab();
            } else {
                // A logged-in user without a shop has the session cleared and is sent to the guide
                // as if logged out.
                SessionManager.clear(this, null);
                openGuide();
            }
        } else {
            openGuide();
        }
    }

    private class AdDisplayListener extends AdListener<AdEntity> {
        @Override
        public void onFinish() {
            proceedAfterAd();
        }

        @Override
        public void onEmpty(AdEntity adEntity) {
        }

        @Override
        public void onLoaded(AdEntity adEntity) {
            // A missing response object skips show entirely; otherwise isShow and imageUrl are
            // passed to the ad manager as-is.
            AdEntity.ResultEntity ad = adEntity.response;
            if (ad != null) {
                LogUtil.log("LaunchActivity", "isShow = " + ad.isShow + ", imageUrl = " + ad.imageUrl);
                adController.show(ad.isShow, ad.imageUrl);
            }
        }
    }

    private void openMainTab() {
        Intent intent = new Intent(this, TabMainActivity.class);
        // Example: a count of tosend 1 and totuan 0 set hasPendingTrade, so TAB_CONTENT_TRADE is
        // requested; otherwise TAB_CONTENT_SHOP.
        intent.putExtra("EXTRA_GOTO_TAB", hasPendingTrade ? "TAB_CONTENT_TRADE" : "TAB_CONTENT_SHOP");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("LocalNotification", localNotification);
        startActivity(intent);
        // Finishing removes the launch screen, so back from the next screen does not return here.
        finish();
    }

    private void openGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("LocalNotification", localNotification);
        startActivity(intent);
        finish();
    }

    private void loadTradeBuyerCount() {
        ServiceFactory.create(TradeService.class).getTradeBuyerCount()
                .a(new LoadingHandler(this))
                .c(new Func1<TradeBuyerCountResponse, TradeBuyerCountEntity>() {
                    @Override
                    public TradeBuyerCountEntity call(TradeBuyerCountResponse response) {
                        // Unwraps the response so the subscriber receives the inner count entity.
                        return response.response;
                    }
                })
                .b(new RemoteSubscriber<TradeBuyerCountEntity>(this) {
                    @Override
                    public void onNext(TradeBuyerCountEntity response) {
                        // Example: tosend 0 and totuan 2 sum to 2, which is above 0, so the flag
                        // becomes true.
                        hasPendingTrade = response.tosend + response.totuan > 0;
                    }

                    @Override
                    public void onRequestError(ResponseException error) {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        adImage = ViewUtil.findActivityView(this, R.id.flash_iv_ad);
        localNotification = getIntent().getParcelableExtra("LocalNotification");
        PrefsUtil prefs = PrefsUtil.getInstance();
        // Separate from the App.FIRST_LAUNCH flag: onAppStart runs only while this pref is still
        // unset or true.
        if (prefs.getBoolean("App.FIRST_OPEN_APP", true)) {
            prefs.put("App.FIRST_OPEN_APP", false);
            Analytics.getInstance().onAppStart();
        }
        // Must run last, since it depends on the views and the notification read above.
        checkPermissions();
    }

    /**
     * Back is swallowed; the screen leaves only through openMainTab, openGuide or a finish after a
     * permission denial.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adController is always set here, because onCreate always reaches setupAdController
        // through checkPermissions.
        adController.release();
    }

    /**
     * @param requestCode  权限请求的id
     * @param permissions  请求的权限
     * @param grantResults 权限请求的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw result to ZanPermissions, which reports back through this activity's
        // PermissionCallbacks.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(final int requestCode, final List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Both branches end in finish: the settings dialog closes on either button, and when the
        // check returns false a single confirm dialog closes the screen, so a denial never
        // proceeds to the ad.
        if (!ZanPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.permission_denied_notice, getString(R.string.app_name)),
                R.string.permission_setting,
                R.string.cancel_cy,
                perms,
                new SettingDialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        finish();
                    }

                    @Override
                    public void onNegativeClick() {
                        finish();
                    }
                })) {
            DialogUtil.showDialog(this,
                    "",
                    getString(R.string.permission_launch_finish_message, getString(R.string.app_name)),
                    getString(R.string.confirm),
                    new DialogUtil.DialogClickListener() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    }, false);
        }
    }
}
