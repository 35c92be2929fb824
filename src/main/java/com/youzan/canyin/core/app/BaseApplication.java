/*
 * Base Application that publishes itself as a static instance, binds the activity lifecycle
 * tracker with itself as listener, and offers package, version and manifest metadata helpers.
 * Subclasses supply login, version check, push, routing and tracking behaviour through the
 * abstract methods. They must also implement onEnterForeground and onEnterBackground from
 * AppLifecycleCallbacks.
 */
package com.youzan.canyin.core.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.youzan.canyin.core.base.LocalNotification;
import com.youzan.canyin.core.event.CoreLoginEvent;
import com.youzan.canyin.core.event.CoreLoginOutEvent;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.ProcessUtils;
import com.youzan.canyin.core.utils.Res;

public abstract class BaseApplication extends MultiDexApplication implements AppLifecycleCallbacks {

    protected static BaseApplication sInstance;

    public static BaseApplication instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init, so anything init triggers can already reach instance().
        sInstance = this;
        init();
    }

    private void init() {
        Res.init(this);
        // Registers this application as a foreground and background listener; bind must run before
        // any AppLifecycleManager.getInstance call.
        AppLifecycleManager.bind(this).addCallback(this);
    }

    public SharedPreferences defaultPrefs() {
        return Prefs.getInstance().getPreferences();
    }

    /**
     * Filled lazily by the version and process helpers, then kept for later calls.
     */
    private PackageInfo mPackageInfo;

    public PackageInfo getPackageInfo() {
        // Queries the package manager on every call and returns null if the lookup fails.
        PackageInfo info = null;

        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    public String getVersionName() {
        if (mPackageInfo == null) {
            mPackageInfo = getPackageInfo();
        }

        // Falls back to an empty string when the package info or its versionName is unavailable.
        String versionName = "";
        if (mPackageInfo != null && mPackageInfo.versionName != null) {
            versionName = mPackageInfo.versionName;
        }
        return versionName;
    }

    public int getVersionCode() {
        if (mPackageInfo == null) {
            mPackageInfo = getPackageInfo();
        }

        // Stays 0 when the package info could not be read.
        int versionCode = 0;
        if (mPackageInfo != null) {
            versionCode = mPackageInfo.versionCode;
        }
        return versionCode;
    }

    public String getInstallChannel() {
        return getMetaData("InstallChannel");
    }

    public String getMetaData(String key) {
        // Stays the empty string when the package lookup fails. A key missing from the manifest
        // meta-data gives the null that Bundle.getString returns.
        String value = "";
        try {
            ApplicationInfo appi = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            value = appi.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    public boolean isMainProcess() {
        if (mPackageInfo == null) {
            mPackageInfo = getPackageInfo();
        }

        boolean isMainProcess = false;
        if (mPackageInfo != null) {
            // An Android app's default process is named after its package, so a match marks the
            // main process. Any other process name, or missing package info, gives false.
            if (TextUtils.equals(mPackageInfo.packageName, ProcessUtils.getProcessName(this))) {
                isMainProcess = true;
            }
        }
        return isMainProcess;
    }

    public void onLogout() {
        // Login state changes are broadcast as events through EventUtils, so any subscriber can
        // react without direct calls.
        EventUtils.post(new CoreLoginOutEvent());
    }

    public void onLogin() {
        EventUtils.post(new CoreLoginEvent());
    }

    public abstract String getAccessToken();

    public abstract void toLogin();

    public abstract void toLogin(String host, String token);

    public abstract void checkVersion(Activity activity, boolean showLoading);

    public abstract void uploadPushToken();

    public abstract void handleLocation(LocalNotification notification, Activity activity);

    public abstract void resolveActivityResult(Activity activity, int requestCode, Intent data);

    public abstract void connectResolveActivity(Activity activity, int requestCode);

    public abstract AppTracker getAppTracker();

    public abstract String getAppWebViewUA();
}
