/*
 * Sets up the application's services at process start, then keeps the push token tied to the
 * signed-in account. The login and logout hooks from BaseApplication upload the token or clear
 * notifications. A local broadcast from the network layer sends the user through toLogin, which
 * wipes the stored account and token and restarts the task at the guide screen. Push-service error
 * resolution is passed on only when the platform is HUAWEI.
 */
package com.youzan.canyin.business;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.youzan.benedict.BenedictAccount;
import com.youzan.benedict.push.BenedictAccountPushToken;
import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.canyin.R;
import com.youzan.canyin.business.push.NotificationUtil;
import com.youzan.canyin.business.push.PushMessageProcessor;
import com.youzan.canyin.common.AccountsManager;
import com.youzan.canyin.common.configcenter.ZanConfigCenter;
import com.youzan.canyin.common.remote.ApiHostSetting;
import com.youzan.canyin.common.track.UserTracker;
import com.youzan.canyin.common.update.AppUpdateUtil;
import com.youzan.canyin.core.app.AppTracker;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.LocalNotification;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.eason.Eason;
import com.youzan.zanpush.LogUtil;
import com.youzan.zanpush.PlatformUtil;
import com.youzan.zanpush.PushPlatform;
import com.youzan.zanpush.PushSDKManager;
import com.youzan.zanpush.connection.HuaWeiPushConnection;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * The application: starts the account SDK, the network setting, tracking, image loading and, for a
 * logged-in user, push; sends the user back to the guide when the session ends.
 */
public class App extends BaseApplication {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApiHostSetting.apply();
        ZanConfigCenter.getInstance();
        // The account SDK is configured with the package name as its client id.
        Map<String, String> account = new HashMap<>();
        account.put("client_id", getPackageName());
        BenedictAccount.initialize(this, account);
        Fresco.initialize(this);
        Eason.initLocalTrack(this);
        Eason.initTalkingDataTrack(this, getPackageName(), null);
        // The network layer asks for login again (token expired, invalid or account locked).
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every such broadcast clears the session through toLogin, even if one is already
                // under way.
                toLogin();
            }
        }, new IntentFilter("com.qima.account.action.LOGIN"));
        PushSDKManager.init(new PushMessageProcessor(), false);
        // A session left from an earlier launch still gets its push token sent here; new logins
        // send it from onLogin.
        if (AccountsManager.isLoggedIn(this)) {
            uploadPushToken();
        }
    }

    @Override
    public void onLogin() {
        super.onLogin();
        uploadPushToken();
    }

    /**
     * The server forgets the push token at logout; the notifications shown go too.
     */
    @Override
    public void onLogout() {
        super.onLogout();
        NotificationUtil.cancelAllNotifications();
    }

    @Override
    public String getAccessToken() {
        return BenedictAccountPref.getAccessToken(this);
    }

    /**
     * Clears the session and opens the guide, which tells the user to log in again.
     */
    @Override
    public void toLogin() {
        // The account and then the token are cleared before onLogout, so the logout hook runs with
        // no session left.
        AccountsManager.clearAccount(this);
        BenedictAccountPref.clearTokenInfo(this);
        onLogout();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("canyin://app/guide"));
        intent.setPackage(getPackageName());
        intent.putExtra("relogin_dialog_title", getString(R.string.login_again));
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // drops every screen of the old session so that back does not return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void toLogin(String host, String token) {
        // Host and token are ignored; this overload behaves as the plain toLogin.
        toLogin();
    }

    @Override
    public void checkVersion(Activity activity, boolean showLoading) {
        AppUpdateUtil.checkAppVersion(activity, "android", showLoading);
    }

    /**
     * Registers with this phone's push service and sends its token to the account.
     */
    @Override
    public void uploadPushToken() {
        // One error handler serves both steps, so a failed registration and a failed upload log
        // the same message.
        final Action1<Throwable> logError = new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                LogUtil.error("push token not uploaded", e);
            }
        };
        PushSDKManager.register(this).subscribe(new Action1<String>() {
            @Override
            public void call(String token) {
                // The upload starts only once registration has given a token, so the second
                // request is nested inside the first.
                BenedictAccountPushToken.setPushToken(App.this, token, "android", getVersionName())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean success) {
                                LogUtil.info("push token uploaded: " + success);
                            }
                        }, logError);
            }
        }, logError);
    }

    @Override
    public void handleLocation(LocalNotification notification, Activity activity) {
        // A tapped local notification opens its url through the app's URL handler in the current
        // activity.
        ActionUtil.openUrl(activity, notification.url);
    }

    /**
     * The result of resolving a Huawei push service error (missing, out of date).
     */
    @Override
    public void resolveActivityResult(Activity activity, int resultCode, Intent data) {
        // On any other push platform both resolution hooks do nothing.
        if (PlatformUtil.getPlatform() == PushPlatform.HUAWEI) {
            HuaWeiPushConnection.getInstance().onResolutionResult(activity, resultCode, data);
        }
    }

    @Override
    public void connectResolveActivity(Activity activity, int requestCode) {
        if (PlatformUtil.getPlatform() == PushPlatform.HUAWEI) {
            HuaWeiPushConnection.getInstance().resolveIfNeeded(activity, requestCode);
        }
    }

    @Override
    public AppTracker getAppTracker() {
        return UserTracker.getInstance();
    }

    @Override
    public String getAppWebViewUA() {
        return "canyin/" + getVersionName();
    }

    /**
     * Both lifecycle hooks are empty, so moving between foreground and background changes nothing
     * here.
     */
    @Override
    public void onEnterForeground() {
    }

    @Override
    public void onEnterBackground() {
    }
}
